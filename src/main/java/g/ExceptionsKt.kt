/*
 * Delegates adding a suppressed exception to g.w.b.a.a.
 */
package g

internal fun Throwable.addSuppressed(exception: Throwable) {
    g.w.b.a.a(this, exception)
}
