package common.text.format

/** A count as shown: as is below 10000, else in 万 with one decimal, e.g. 12345 is "1.2万". */
fun Int.formatCount(): String {
    if (this < 10000) return toString()
    val tenths = this / 1000
    return (if (tenths % 10 == 0) "${tenths / 10}" else "${tenths / 10}.${tenths % 10}") + "万"
}
