/*
 * Persists UserProfile fields as strings in one private SharedPreferences file and rebuilds the
 * profile from it; load and save use the same key constants, so renaming a key orphans previously
 * saved values.
 */
package ir.priredor.natel.main.ui.profile.data

import android.content.Context

object UserProfileStore {
    private const val PREFS = "USER_PROFILE"
    private const val KEY_FULLNAME = "USER_FULLNAME"
    private const val KEY_LANDLINE = "USER_LANDLINE"
    private const val KEY_ADDRESS1 = "USER_ADDRESS1"
    private const val KEY_ADDRESS2 = "USER_ADDRESS2"
    private const val KEY_RECEIVER = "USER_RECEIVER_NAME"
    private const val KEY_POSTAL = "USER_POSTAL_CODE"

    fun load(context: Context): UserProfile {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Missing keys fall back to empty strings, so a first run yields a blank profile matching
        // the UserProfile defaults.
        return UserProfile(
            fullName = p.getString(KEY_FULLNAME, "") ?: "",
            landline = p.getString(KEY_LANDLINE, "") ?: "",
            address1 = p.getString(KEY_ADDRESS1, "") ?: "",
            address2 = p.getString(KEY_ADDRESS2, "") ?: "",
            receiverName = p.getString(KEY_RECEIVER, "") ?: "",
            postalCode = p.getString(KEY_POSTAL, "") ?: ""
        )
    }

    fun save(context: Context, profile: UserProfile) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // apply batches all six fields into one in-memory commit and writes to disk
        // asynchronously, so a load right after still sees them.
        p.edit()
            .putString(KEY_FULLNAME, profile.fullName)
            .putString(KEY_LANDLINE, profile.landline)
            .putString(KEY_ADDRESS1, profile.address1)
            .putString(KEY_ADDRESS2, profile.address2)
            .putString(KEY_RECEIVER, profile.receiverName)
            .putString(KEY_POSTAL, profile.postalCode)
            .apply()
    }
}
