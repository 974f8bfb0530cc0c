package ir.priredor.natel.main.ui.bottombar

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The number of cart lines that the bottom bar's badge shows.
 */
object CartCounter {
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()

    fun setCount(value: Int) {
        _count.value = value
    }
}
