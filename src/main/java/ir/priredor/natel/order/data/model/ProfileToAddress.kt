package ir.priredor.natel.order.data.model

import ir.priredor.natel.main.ui.profile.data.UserProfile

/** تبدیل ساده از UserProfile به Address */
fun UserProfile.toAddress(): Address =
    Address(
        receiverName = receiverName,
        postalCode = postalCode,
        landline = landline,
        address1 = address1
    )
