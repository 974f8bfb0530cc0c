/*
 * Holds the profile screen's state as two StateFlows, one for the customer record and one for its
 * address list, each moving through UiState Idle, Loading, Success or Error. loadAll fills both
 * from the repository, and skips the fetch when both flows already hold Success and the last full
 * load is under five minutes old. Each mutation sets its own flow to Loading, calls the
 * repository, and on success zeroes the load timestamp and refetches only that flow. Because the
 * timestamp is zeroed, the next loadAll goes back to the repository. The phone-change calls leave
 * both flows alone and report only through callbacks.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.lifecycle.viewModelScope
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDeleteRequest
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressUpsertRequest
import ir.priredor.natel.main.ui.profile.data.CustomerDto
import ir.priredor.natel.main.ui.profile.data.CustomerUpdateRequest
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel

class ProfileViewModel(private val repo: ProfileRepository) : ViewModel() {

    private val _profileState = MutableStateFlow<UiState<CustomerDto>>(UiState.Idle)
    val profileState: StateFlow<UiState<CustomerDto>> = _profileState

    private val _addressesState = MutableStateFlow<UiState<List<CustomerAddressDto>>>(UiState.Idle)
    val addressesState: StateFlow<UiState<List<CustomerAddressDto>>> = _addressesState

    /**
     * Time of the last load in which both flows ended in Success. Zero means no valid cache, so
     * the freshness check in loadAll fails.
     */
    private var lastLoadAt: Long = 0L
    private val ttlMs: Long = 5 * 60 * 1000L // 5 minutes

    fun loadAll(mobile: String, force: Boolean = false) {
        val now = System.currentTimeMillis()
        // With a load at t=0, a call at 4 minutes is fresh and a call at 6 minutes is stale. Once
        // lastLoadAt is 0L, the current wall-clock time is far beyond 300000 ms, so the check is
        // false.
        val isFresh = now - lastLoadAt < ttlMs
        val hasData = _profileState.value is UiState.Success && (_addressesState.value is UiState.Success)
        // All three conditions must hold to skip. Passing force = true, being stale, or having
        // either flow not in Success (including Error) causes a reload.
        if (!force && isFresh && hasData) return

        viewModelScope.launch {
            _profileState.value = UiState.Loading
            _addressesState.value = UiState.Loading

            // The two requests run one after the other in the same coroutine. The addresses are
            // fetched even if the profile call failed, so each flow gets its own result.
            val profileRes = repo.getOrCreateCustomer(mobile)
            val addressRes = repo.getAddresses(mobile)

            profileRes
                .onSuccess { _profileState.value = UiState.Success(it) }
                .onFailure { _profileState.value = UiState.Error(it.message ?: "خطا در دریافت پروفایل") }

            addressRes
                .onSuccess { _addressesState.value = UiState.Success(it) }
                .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در دریافت آدرس‌ها") }

            // The cache is stamped only when both succeed. A partial failure leaves the old stamp,
            // and hasData stays false, so the next call retries both requests.
            if (_profileState.value is UiState.Success && _addressesState.value is UiState.Success) {
                lastLoadAt = System.currentTimeMillis()
            }
        }
    }

    fun saveProfile(body: CustomerUpdateRequest, onDone: (() -> Unit)? = null) {
        viewModelScope.launch {
            _profileState.value = UiState.Loading
            // Only the profile flow goes to Loading; the addresses flow is untouched. If the
            // update fails, the refetch and onDone are both skipped.
            repo.updateCustomer(body)
                    .onSuccess {
                        // Invalidate cache and refresh latest profile (so UI shows saved values)
                        lastLoadAt = 0L
                        repo.getOrCreateCustomer(body.mobile)
                                .onSuccess { _profileState.value = UiState.Success(it) }
                                .onFailure { _profileState.value = UiState.Error(it.message ?: "خطا در دریافت پروفایل") }
                        // onDone runs after the refetch whether that refetch succeeded or failed.
                        // It is never called if the update itself failed.
                        onDone?.invoke()
                    }
                    .onFailure { _profileState.value = UiState.Error(it.message ?: "خطا در ذخیره اطلاعات") }
        }
    }

    fun addAddress(body: CustomerAddressUpsertRequest) {
        viewModelScope.launch {
            // The same Loading, mutate, refetch pattern is used by updateAddress and
            // deleteAddress; only the repository call and the fallback message differ. If the
            // refetch fails after a successful mutation, the flow shows the fetch error rather
            // than the mutation error.
            _addressesState.value = UiState.Loading
            repo.addAddress(body)
                .onSuccess {
                    lastLoadAt = 0L
                    repo.getAddresses(body.mobile)
                        .onSuccess { _addressesState.value = UiState.Success(it) }
                        .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در دریافت آدرس‌ها") }
                }
                .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در ثبت آدرس") }
        }
    }

    fun updateAddress(body: CustomerAddressUpsertRequest) {
        viewModelScope.launch {
            _addressesState.value = UiState.Loading
            repo.updateAddress(body)
                    .onSuccess {
                        lastLoadAt = 0L
                        repo.getAddresses(body.mobile)
                                .onSuccess { _addressesState.value = UiState.Success(it) }
                                .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در دریافت آدرس‌ها") }
                    }
                    .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در ویرایش آدرس") }
        }
    }

    fun deleteAddress(mobile: String, id: Long) {
        viewModelScope.launch {
            _addressesState.value = UiState.Loading
            // The delete request is built here from the mobile number and the address id, instead
            // of being passed in ready-made.
            repo.deleteAddress(CustomerAddressDeleteRequest(mobile, id))
                    .onSuccess {
                        lastLoadAt = 0L
                        repo.getAddresses(mobile)
                                .onSuccess { _addressesState.value = UiState.Success(it) }
                                .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در دریافت آدرس‌ها") }
                    }
                    .onFailure { _addressesState.value = UiState.Error(it.message ?: "خطا در حذف آدرس") }
        }
    }

    fun requestPhoneChange(oldPhone: String, newPhone: String, onOk: () -> Unit, onErr: (String) -> Unit) {
        viewModelScope.launch {
            // No state flow changes here, so the UI shows no Loading. The outcome arrives only
            // through onOk or onErr, with a fixed fallback text when the exception has no message.
            repo.requestMobileChange(oldPhone, newPhone)
                .onSuccess { onOk() }
                .onFailure { onErr(it.message ?: "خطا در ارسال کد تایید") }
        }
    }

    fun verifyPhoneChange(
        oldPhone: String,
        newPhone: String,
        code: String,
        onOk: () -> Unit,
        onErr: (String) -> Unit
    ) {
        viewModelScope.launch {
            repo.verifyMobileChange(oldPhone, newPhone, code)
                .onSuccess { 
                    // Invalidate cache
                    lastLoadAt = 0L
                    onOk() 
                }
                .onFailure { onErr(it.message ?: "کد تایید نامعتبر است") }
        }
    }
}
