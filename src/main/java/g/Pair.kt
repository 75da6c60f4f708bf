/*
 * Immutable serializable pair, printed as "(first, second)", e.g. (1, a).
 */
package g

import java.io.Serializable

public data class Pair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"
}
