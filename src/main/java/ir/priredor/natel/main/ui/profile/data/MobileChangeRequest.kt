package ir.priredor.natel.main.ui.profile.data

/** درخواست تغییر شماره همراه */
data class MobileChangeRequest(
    val oldMobile: String,   // شماره قبلی
    val newMobile: String    // شماره جدید
)
