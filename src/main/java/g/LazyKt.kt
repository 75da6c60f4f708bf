/*
 * Returns a lazy value that locks on itself, since no lock is passed.
 */
package g

public fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
