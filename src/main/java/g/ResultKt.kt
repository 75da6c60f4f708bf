/*
 * Wraps throwables as Result.Failure and rethrows them from a failure.
 */
package g

fun createFailure(exception: Throwable): Any =
        Result.Failure(exception)

internal fun Any?.throwOnFailure() {
    if (this is Result.Failure) throw exception
}
