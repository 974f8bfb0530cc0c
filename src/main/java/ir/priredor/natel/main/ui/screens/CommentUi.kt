/*
 * Holds one comment's name, date and text as plain strings, unparsed.
 */
package ir.priredor.natel.main.ui.screens

data class CommentUi(
    val name: String,
    val date: String,
    val text: String
)
