/*
 * Turns arguments into comma-separated text: strings get single quotes, and list arguments become
 * bracketed item lists.
 */
package app.format

object ArgumentFormatter {

    private fun formatValue(arg: Any?): String {
        return if (arg is String) "'${arg}'" else arg.toString()
    }

    private fun formatList(list: List<Any?>): String {
        // Each item is appended with a trailing comma and the last comma is trimmed, so [1, "a"]
        // becomes [1,'a'] and an empty list gives [].
        val items = list.fold("[") { acc, item -> "$acc${formatValue(item)}," }.removeSuffix(",")
        return "$items]"
    }

    fun listOf(vararg elements: Any): List<Any> {
        return kotlin.collections.listOf(*elements)
    }

    fun formatArgs(args: List<Any?>): String {
        return args.fold("") { acc, arg ->
            acc + (if (arg is List<*>) formatList(arg as List<Any?>) else formatValue(arg)) + ","
        }.removeSuffix(",")
    }
}
