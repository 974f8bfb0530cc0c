package ir.priredor.natel.main.ui.screens

/*
 * Maps a list index to the key of the item at that position.
 */
class ItemKeyFunction(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Index must lie within items, or the list lookup throws.
        return key(items[index])
    }
}
