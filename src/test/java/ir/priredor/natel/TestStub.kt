package ir.priredor.natel

import stubs.ShopStub

/**
 * One stub backend for the test JVM, started on a free port before the app's first server call;
 * natel.server points every server URL of the app at it.
 */
object TestStub {
    val stub: ShopStub by lazy { ShopStub().also { System.setProperty("natel.server", it.start()) } }

    /**
     * Fresh server state; natel.server points at this stub again, since a test class run in
     * another Robolectric sandbox has its own TestStub and stub.
     */
    fun reset(): ShopStub = stub.also { it.reset(); System.setProperty("natel.server", it.baseUrl) }
}
