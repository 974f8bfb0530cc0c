package ir.priredor.natel.main.ui.screens

/*
 * Maps a list index to the content type of the item at that position.
 */
class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Same index bounds as ItemKeyFunction; items sharing a content type can reuse
        // compositions.
        return contentType(items[index])
    }
}
