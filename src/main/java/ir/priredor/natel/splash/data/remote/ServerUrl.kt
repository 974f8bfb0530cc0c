package ir.priredor.natel.splash.data.remote

/**
 * The one server setting: when the JVM system property `natel.server` (scheme://host:port) is set,
 * every server URL of the app keeps its path but goes to that server (the stub in stubs/);
 * unset, the URL stays as it is.
 */
fun serverUrl(url: String): String {
    val server = System.getProperty("natel.server") ?: return url
    val path = url.substringAfter("://").let { it.substring(it.indexOf('/')) }
    return server.trimEnd('/') + path
}
