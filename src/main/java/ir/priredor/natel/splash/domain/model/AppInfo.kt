/*
 * Holds app metadata parsed by Gson; the snake_case property names are used as the JSON keys
 * directly.
 */
package ir.priredor.natel.splash.domain.model

data class AppInfo(
    val version_code: Int,
    val logo_url: String,
    val app_name: String,
    val app_description: String,
    val app_version_text: String,
    val apk_url: String
)
