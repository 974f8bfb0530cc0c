/*
 * Chooses what the splash shows and publishes it through the state LiveData, which only this class
 * writes. start sets Loading, then a coroutine fetches app info from the repository and reads the
 * local version code. It posts NeedUpdate when the server version is newer, ShowContent otherwise,
 * and Error when any step throws.
 */
package ir.priredor.natel.splash.ui

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.splash.data.repository.AppRepository
import ir.priredor.natel.splash.utils.LocalConfigReader
import kotlinx.coroutines.launch

class SplashViewModel(
    private val context: Context,
    private val repository: AppRepository = AppRepository()
) : ViewModel() {

    private val _state = MutableLiveData<SplashState>()
    val state: LiveData<SplashState> = _state

    fun start() {
        // Setting value directly requires the main thread, so start must be called from it.
        _state.value = SplashState.Loading

        viewModelScope.launch {
            try {
                Log.d("SpalshVM", "\u062f\u0631 \u062d\u0627\u0644 \u06af\u0631\u0641\u062a\u0646 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0632 \u0633\u0631\u0648\u0631")
                val info = repository.getAppInfo()
                Log.d("SpalshVM", "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f")
                val localCode = LocalConfigReader.getVersionCode(context)

                // For example, local 3 and server 5 posts NeedUpdate with apk_url, while 5 and 5,
                // or 6 and 5, posts ShowContent.
                if (localCode < info.version_code) {
                    _state.postValue(SplashState.NeedUpdate(info.apk_url))
                } else {
                    _state.postValue(SplashState.ShowContent(info))
                }
            } catch (e: Exception) {
                // Any failure posts Error, so the splash offers its retry.
                e.printStackTrace()
                _state.postValue(SplashState.Error)
            }
        }
    }
}
