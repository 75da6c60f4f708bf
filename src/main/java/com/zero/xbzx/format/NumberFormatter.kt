/*
 * Formats counts as short Chinese display strings. Below 1 gives "0" and values up to 10000 print
 * as they are. Larger values are truncated, not rounded, to at most two decimals, with 万 or 亿
 * appended.
 */
package com.zero.xbzx.format

object NumberFormatter {
    @JvmField
    val instance = this

    /**
     * A null count is treated as 0.
     */
    @JvmStatic
    fun formatCount(count: Int?): String = formatCount((count ?: 0).toLong())

    @JvmStatic
    fun formatCount(count: Long): String {
        if (count < 1) {
            return 0.toString()
        } else {
            if (count > 100000000) {
                //temp10000 为以亿为单位的整数部分
                val temp10000 = (count / 10000 / 10000).toInt()
                // For example, 123456789 gives whole part 1, wannum 2 and qinnum 3, so "1.23亿";
                // 100500000 gives just "1亿".
                val wannum = (count % (10000 * 10000) / 10000000).toInt()
                val qinnum = (count % 10000000 / 1000000).toInt()

                var result = "" + temp10000
                if (qinnum > 0) {
                    result += "." + wannum + qinnum
                } else if (wannum > 0) {
                    result += "." + wannum
                }

                result += "亿"

                return result
            } else if (count > 10000) {
                val temp1000 = (count / 10000).toInt()
                val hundrednum = (count % 10000 / 1000).toInt()
                val unitTennum = (count % 1000 / 100).toInt()
                var result = "" + temp1000

                if (unitTennum > 0) {
                    result += "." + hundrednum + unitTennum
                } else if (hundrednum > 0) {
                    result += "." + hundrednum
                }
                result += "万"
                return result
            } else {
                return count.toString()
            }
        }
    }
}
