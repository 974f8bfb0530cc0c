/*
 * Holds an optional expiresIn count, null when absent.
 */
package ir.priredor.natel.main.ui.profile.data

data class MobileChangeData(
    val expiresIn: Int? = null
)
