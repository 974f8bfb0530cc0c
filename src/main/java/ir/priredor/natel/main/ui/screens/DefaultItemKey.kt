package ir.priredor.natel.main.ui.screens

/*
 * Default per-item function of the inlined items() call; always yields null.
 */
object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
