// A stand-in replacement of the app's shop backend (the real one cannot be had here), for running and
// testing the app: one small HTTP server (JDK com.sun.net.httpserver + Gson) serving the paths the app
// calls (/natel/*.php, /ping.php, /natel/ping.php) and placeholder images, with its state kept in
// memory and seeded from shop-data.json. The one-time codes are printed instead of sent by SMS.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random

class ShopStub(private val dataJson: String = readData()) {

    private class Reply(val code: Int, val type: String, val bytes: ByteArray)

    private data class Customer(
        val id: Long,
        var mobile: String,
        var fullName: String? = null,
        var email: String? = null,
        var nationalCode: String? = null,
        val isActive: Boolean = true,
        val createdAt: String
    )

    private data class Address(
        val id: Long,
        val title_id: Long?,
        val title: String?,
        val receiver_name: String?,
        val receiver_mobile: String?,
        val province: String?,
        val city: String?,
        val postal_code: String?,
        val full_address: String,
        val latitude: Double?,
        val longitude: Double?,
        val is_default: Int,
        val is_active: Int,
        val created_at: String
    )

    private class Otp(val code: String, val sentAt: Long)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private var server: HttpServer? = null

    /** app_info.php answers this version_code when set; null gives the data file's. */
    @Volatile var versionCode: Int? = null

    /** When true, app_info.php answers with an error status. */
    @Volatile var failAppInfo = false

    /** When true, shop_home.php answers with an error status. */
    @Volatile var failShopHome = false

    /** When true, products_list.php answers with an error status. */
    @Volatile var failProductList = false

    private lateinit var seed: JsonObject
    private val products = mutableListOf<JsonObject>()
    private val customers = mutableListOf<Customer>()
    private val addresses = mutableMapOf<String, MutableList<Address>>()
    private val orders = mutableListOf<JsonObject>()
    private val codes = mutableMapOf<String, Otp>()
    private val mobileChanges = mutableMapOf<String, String>()
    private val images = mutableMapOf<String, ByteArray>()

    init {
        reset()
    }

    val port: Int get() = server?.address?.port ?: error("the stub is not running")
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Starts on the port (0: a free one) and gives the base URL to set as natel.server. */
    fun start(port: Int = 0, host: String = "127.0.0.1"): String {
        val s = HttpServer.create(InetSocketAddress(host, port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last one-time code sent to this phone (login or number change), or null. */
    fun codeFor(phone: String): String? = synchronized(lock) { codes[phone]?.code }

    /** Back to the data file's state, with the test switches off. */
    fun reset(): Unit = synchronized(lock) {
        versionCode = null
        failAppInfo = false
        failShopHome = false
        failProductList = false
        seed = JsonParser.parseString(dataJson).asJsonObject
        val categories = seed.getAsJsonArray("categories").associateBy { it.asJsonObject.long("id") }
        val brands = seed.getAsJsonArray("brands").associateBy { it.asJsonObject.long("id") }
        products.clear()
        for (e in seed.getAsJsonArray("products")) {
            val p = e.asJsonObject.deepCopy()
            val category = categories[p.long("categoryId")] ?: error("product ${p.long("id")}: no such category")
            p.add("category", JsonObject().apply { add("id", category.asJsonObject["id"]); add("title", category.asJsonObject["title"]) })
            p.remove("categoryId")
            val brandId = p.remove("brandId")
            if (brandId != null && !brandId.isJsonNull) p.add("brand", brands[brandId.asLong] ?: error("product ${p.long("id")}: no such brand"))
            products += p
        }
        customers.clear()
        seed.getAsJsonArray("customers").forEach { customers += gson.fromJson(it, Customer::class.java) }
        addresses.clear()
        for (e in seed.getAsJsonArray("addresses")) {
            val a = gson.fromJson(e, Address::class.java)
            addresses.getOrPut(e.asJsonObject.str("mobile")!!) { mutableListOf() } += a.copy(title = titleOf(a.title_id), is_active = 1)
        }
        orders.clear()
        seed.getAsJsonArray("orders").forEach { orders += it.asJsonObject.deepCopy() }
        codes.clear()
        mobileChanges.clear()
    }

    // ---------------- HTTP ----------------

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val query = parseQuery(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
            synchronized(lock) { route(ex.requestMethod, ex.requestURI.path, query, body, base) }
        } catch (e: Exception) {
            json(fail(e.toString()), 500)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    private fun route(method: String, path: String, q: Map<String, String>, body: String, base: String): Reply {
        if (path == "/ping.php" || path == "/natel/ping.php") return json(mapOf("status" to "ok"))
        if (path.startsWith("/natel/images/") && path.endsWith(".png")) {
            val name = path.removePrefix("/natel/images/")
            return Reply(200, "image/png", images.getOrPut(name) { placeholderPng(name) })
        }
        val gets: Map<String, () -> Reply> = mapOf(
            "shop_home.php" to { shopHome(base) },
            "products_list.php" to { productsList(q, base) },
            "app_info.php" to { appInfo(base) },
            "send_otp.php" to { sendOtp(q["phone"]) },
            "customer_get_or_create.php" to { customerGetOrCreate(q["mobile"]) },
            "get_id_by_phone.php" to { idByPhone(q["phone"]) },
            "address_titles_list.php" to { json(ok(seed.getAsJsonArray("addressTitles"))) },
            "customer_addresses_list.php" to { addressesList(q["mobile"]) },
            "orders.php" to { ordersOf(q["userId"]) },
            "order_items.php" to { orderItems(q["orderId"]) },
            "order_detail.php" to { orderItems(q["orderId"]) }
        )
        val posts: Map<String, (JsonObject) -> Reply> = mapOf(
            "verify_otp.php" to ::verifyOtp,
            "customer_update.php" to ::customerUpdate,
            "customer_address_add.php" to { b -> addressUpsert(b, add = true) },
            "customer_address_update.php" to { b -> addressUpsert(b, add = false) },
            "customer_address_delete.php" to ::addressDelete,
            "mobile_change_request.php" to ::mobileChangeRequest,
            "mobile_change_verify.php" to ::mobileChangeVerify
        )
        val name = path.removePrefix("/natel/")
        if (!path.startsWith("/natel/")) return json(fail("not found: $path"), 404)
        gets[name]?.let { return if (method == "GET") it() else json(fail("use GET"), 405) }
        posts[name]?.let {
            if (method != "POST") return json(fail("use POST"), 405)
            val obj = try {
                JsonParser.parseString(body).takeIf { e -> e.isJsonObject }?.asJsonObject
            } catch (e: Exception) {
                null
            }
            return it(obj ?: JsonObject())
        }
        return json(fail("not found: $path"), 404)
    }

    // ---------------- Shop ----------------

    private fun shopHome(base: String): Reply {
        if (failShopHome) return json(fail("خطای سرور فروشگاه"))
        val active = products.filter { it.bool("isActive") }
        val categories = seed.getAsJsonArray("categories").map { it.asJsonObject }
        val data = mapOf(
            "bannerUrls" to seed.getAsJsonArray("banners").map { image(base, it.asString) },
            "categories" to categories.map {
                mapOf("id" to it.long("id"), "title" to it.str("title"), "iconUrl" to it.str("icon")?.let { n -> image(base, n) })
            },
            "amazingOffers" to active.filter { it.bool("isAmazing") }.map { wire(it, base) },
            "bestSellers" to active.filter { it.bool("isBestSeller") }.map { wire(it, base) },
            "sections" to categories.mapNotNull { c ->
                val list = active.filter { it.getAsJsonObject("category").long("id") == c.long("id") }
                if (list.isEmpty()) null else mapOf("title" to c.str("title"), "products" to list.map { wire(it, base) })
            },
            "newestProducts" to active.filter { it.bool("isNewest") }.sortedByDescending { it.long("createdAt") }.map { wire(it, base) }
        )
        return json(ok(data))
    }

    private fun productsList(q: Map<String, String>, base: String): Reply {
        if (failProductList) return json(fail("خطای سرور فهرست محصولات"))
        val page = (q["page"] ?: "1").toIntOrNull()
        val pageSize = (q["pageSize"] ?: "20").toIntOrNull()
        if (page == null || page < 1 || pageSize == null || pageSize !in 1..100) return json(fail("page یا pageSize نامعتبر است"))
        var list = products.filter { it.bool("isActive") }
        q["categoryId"]?.let { raw ->
            val id = raw.toLongOrNull()
            if (id == null || seed.getAsJsonArray("categories").none { it.asJsonObject.long("id") == id }) return json(fail("دسته\u200cبندی پیدا نشد"))
            list = list.filter { it.getAsJsonObject("category").long("id") == id }
        }
        q["q"]?.let { raw ->
            val text = normalize(raw.trim())
            if (text.isNotEmpty()) list = list.filter { p ->
                listOf(p.str("title"), p.str("productCode"), p.getAsJsonObject("category").str("title"), p.get("brand")?.takeIf { it.isJsonObject }?.asJsonObject?.str("title"))
                    .any { it != null && normalize(it).contains(text) }
            }
        }
        when (q["onlyDiscount"]) {
            null, "0" -> Unit
            "1" -> list = list.filter { discountPercent(it) > 0 }
            else -> return json(fail("onlyDiscount باید 0 یا 1 باشد"))
        }
        list = when (q["sort"]?.uppercase()) {
            null, "", "DEFAULT" -> list
            "CHEAPEST" -> list.sortedBy { it.long("price") }
            "MOST_EXPENSIVE" -> list.sortedByDescending { it.long("price") }
            "MOST_DISCOUNT" -> list.sortedByDescending { discountPercent(it) }
            else -> return json(fail("مرتب\u200cسازی نامعتبر است"))
        }
        val items = list.drop((page - 1) * pageSize).take(pageSize).map { wire(it, base) }
        return json(ok(mapOf("page" to page, "pageSize" to pageSize, "total" to list.size, "items" to items)))
    }

    private fun appInfo(base: String): Reply {
        if (failAppInfo) return json(fail("خطای سرور"), 500)
        val info = seed.getAsJsonObject("appInfo")
        return json(mapOf(
            "version_code" to (versionCode ?: info.long("version_code")!!.toInt()),
            "logo_url" to image(base, info.str("logo")!!),
            "app_name" to info.str("app_name"),
            "app_description" to info.str("app_description"),
            "app_version_text" to info.str("app_version_text"),
            "apk_url" to "$base/natel/${info.str("apk")}"
        ))
    }

    /** A product as the app reads it: the data file's fields, its image names made URLs on this server. */
    private fun wire(p: JsonObject, base: String): JsonObject = p.deepCopy().apply {
        add("imageUrls", JsonArray().apply { p.getAsJsonArray("imageUrls").forEach { add(image(base, it.asString)) } })
    }

    private fun discountPercent(p: JsonObject): Int {
        val old = p.long("oldPrice") ?: return 0
        val price = p.long("price")!!
        return if (old > price) ((old - price) * 100 / old).toInt() else 0
    }

    private fun normalize(s: String) = s.lowercase().replace('ي', 'ی').replace('ك', 'ک')

    private fun image(base: String, name: String) = "$base/natel/images/$name"

    // ---------------- One-time codes ----------------

    private fun newCode(phone: String): String {
        val code = Random.nextInt(10000, 100000).toString()
        codes[phone] = Otp(code, System.currentTimeMillis())
        println("[shop stub] one-time code for $phone: $code")
        return code
    }

    /** Null when the code is the one last sent to the phone and still fresh; else the error text. */
    private fun checkCode(phone: String, code: String?): String? {
        val otp = codes[phone] ?: return "ابتدا کد تایید را دریافت کنید"
        if (System.currentTimeMillis() - otp.sentAt > CODE_SECONDS * 1000L) return "کد تایید منقضی شده است"
        if (code != otp.code) return "کد وارد شده صحیح نیست"
        return null
    }

    private fun sendOtp(phone: String?): Reply {
        if (phone == null || !isMobile(phone)) return json(mapOf("success" to false, "message" to "شماره موبایل نامعتبر است"))
        newCode(phone)
        return json(mapOf("success" to true, "message" to "کد تایید ارسال شد"))
    }

    private fun verifyOtp(b: JsonObject): Reply {
        val mobile = b.str("mobile")
        val code = b.str("code")
        if (mobile == null || !isMobile(mobile) || code.isNullOrBlank()) return json(mapOf("success" to false, "message" to "شماره موبایل و کد لازم است"))
        checkCode(mobile, code)?.let { return json(mapOf("success" to false, "message" to it)) }
        codes.remove(mobile)
        return json(mapOf("success" to true, "message" to "ورود با موفقیت انجام شد"))
    }

    private fun mobileChangeRequest(b: JsonObject): Reply {
        val old = b.str("oldMobile")
        val new = b.str("newMobile")
        if (old == null || new == null || !isMobile(old) || !isMobile(new)) return json(fail("شماره موبایل نامعتبر است"))
        if (old == new) return json(fail("شماره جدید باید متفاوت باشد"))
        if (customers.any { it.mobile == new }) return json(fail("این شماره برای کاربر دیگری ثبت شده است"))
        mobileChanges[new] = old
        newCode(new)
        return json(mapOf("status" to "ok", "message" to "کد تایید ارسال شد", "data" to mapOf("expiresIn" to CODE_SECONDS)))
    }

    private fun mobileChangeVerify(b: JsonObject): Reply {
        val old = b.str("oldMobile")
        val new = b.str("newMobile")
        val code = b.str("code")
        if (old == null || new == null || code.isNullOrBlank()) return json(fail("شماره\u200cها و کد لازم است"))
        if (mobileChanges[new] != old) return json(fail("درخواست تغییر شماره پیدا نشد"))
        checkCode(new, code)?.let { return json(fail(it)) }
        if (customers.any { it.mobile == new }) return json(fail("این شماره برای کاربر دیگری ثبت شده است"))
        customers.find { it.mobile == old }?.mobile = new
        addresses.remove(old)?.let { addresses[new] = it }
        codes.remove(new)
        mobileChanges.remove(new)
        return json(mapOf("status" to "ok", "message" to "شماره موبایل تغییر کرد"))
    }

    // ---------------- Customers ----------------

    private fun customerJson(c: Customer): JsonElement = gson.toJsonTree(c).asJsonObject.apply {
        addProperty("hasAddress", !addresses[c.mobile].isNullOrEmpty())
        addProperty("isProfileComplete", !c.fullName.isNullOrBlank())
    }

    private fun customerGetOrCreate(mobile: String?): Reply {
        if (mobile == null || !isMobile(mobile)) return json(fail("شماره موبایل نامعتبر است"))
        val customer = customers.find { it.mobile == mobile }
            ?: Customer(id = (customers.maxOfOrNull { it.id } ?: 0) + 1, mobile = mobile, createdAt = now()).also { customers += it }
        return json(ok(customerJson(customer)))
    }

    private fun customerUpdate(b: JsonObject): Reply {
        val mobile = b.str("mobile")
        val fullName = b.str("fullName")?.trim()
        val email = b.str("email")?.trim()?.ifEmpty { null }
        val nationalCode = b.str("nationalCode")?.trim()?.ifEmpty { null }
        if (mobile == null || !isMobile(mobile)) return json(fail("شماره موبایل نامعتبر است"))
        if (fullName.isNullOrEmpty()) return json(fail("نام و نام خانوادگی لازم است"))
        if (email != null && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return json(fail("ایمیل نامعتبر است"))
        if (nationalCode != null && !Regex("\\d{10}").matches(nationalCode)) return json(fail("کد ملی باید ۱۰ رقم باشد"))
        val customer = customers.find { it.mobile == mobile } ?: return json(fail("مشتری پیدا نشد"))
        customer.fullName = fullName
        customer.email = email
        customer.nationalCode = nationalCode
        return json(mapOf("status" to "ok", "message" to "پروفایل ذخیره شد"))
    }

    /** A bare customer id with 200; 400 or 404 with an error body, which the app reads as failure. */
    private fun idByPhone(phone: String?): Reply {
        if (phone == null || !isMobile(phone)) return json(fail("شماره موبایل نامعتبر است"), 400)
        val customer = customers.find { it.mobile == phone } ?: return json(fail("مشتری پیدا نشد"), 404)
        return json(customer.id)
    }

    // ---------------- Addresses ----------------

    private fun titleOf(id: Long?): String? =
        seed.getAsJsonArray("addressTitles").map { it.asJsonObject }.find { it.long("id") == id }?.str("title")

    private fun addressesList(mobile: String?): Reply {
        if (mobile == null || !isMobile(mobile)) return json(fail("شماره موبایل نامعتبر است"))
        return json(ok(addresses[mobile].orEmpty()))
    }

    private fun addressUpsert(b: JsonObject, add: Boolean): Reply {
        val mobile = b.str("mobile")
        if (mobile == null || !isMobile(mobile)) return json(fail("شماره موبایل نامعتبر است"))
        val fullAddress = b.str("fullAddress")?.trim()
        if (fullAddress.isNullOrEmpty()) return json(fail("آدرس کامل لازم است"))
        val titleId = b.long("titleId")
        if (titleId != null && titleOf(titleId) == null) return json(fail("عنوان آدرس نامعتبر است"))
        val receiverMobile = b.str("receiverMobile")?.trim()?.ifEmpty { null }
        if (receiverMobile != null && !isMobile(receiverMobile)) return json(fail("شماره موبایل گیرنده نامعتبر است"))
        val postalCode = b.str("postalCode")?.trim()?.ifEmpty { null }
        if (postalCode != null && !Regex("\\d{10}").matches(postalCode)) return json(fail("کد پستی باید ۱۰ رقم باشد"))
        val list = addresses.getOrPut(mobile) { mutableListOf() }
        val old = if (add) null else {
            val id = b.long("id") ?: return json(fail("شناسه آدرس لازم است"))
            list.find { it.id == id } ?: return json(fail("آدرس پیدا نشد"))
        }
        val isDefault = if ((b.long("isDefault") ?: 0L) == 1L) 1 else 0
        val address = Address(
            id = old?.id ?: ((addresses.values.flatten().maxOfOrNull { it.id } ?: 0) + 1),
            title_id = titleId, title = titleOf(titleId),
            receiver_name = b.str("receiverName")?.trim(), receiver_mobile = receiverMobile,
            province = b.str("province")?.trim(), city = b.str("city")?.trim(), postal_code = postalCode,
            full_address = fullAddress,
            latitude = b.double("latitude"), longitude = b.double("longitude"),
            is_default = isDefault, is_active = 1, created_at = old?.created_at ?: now()
        )
        if (isDefault == 1) list.replaceAll { it.copy(is_default = 0) }
        if (old == null) list += address else list[list.indexOfFirst { it.id == old.id }] = address
        return if (add) json(ok(mapOf("id" to address.id))) else json(mapOf("status" to "ok", "message" to "آدرس ویرایش شد"))
    }

    private fun addressDelete(b: JsonObject): Reply {
        val mobile = b.str("mobile")
        val id = b.long("id")
        if (mobile == null || !isMobile(mobile) || id == null) return json(fail("شماره موبایل و شناسه آدرس لازم است"))
        if (addresses[mobile]?.removeIf { it.id == id } != true) return json(fail("آدرس پیدا نشد"))
        return json(mapOf("status" to "ok", "message" to "آدرس حذف شد"))
    }

    // ---------------- Orders ----------------

    /** The app reads these as bare lists; bad input answers 400/404 with an error body. */
    private fun ordersOf(userId: String?): Reply {
        val id = userId?.toLongOrNull() ?: return json(fail("userId نامعتبر است"), 400)
        val list = orders.filter { it.long("customer_id") == id }.sortedByDescending { it.str("created_at") }
        return json(list.map { o -> o.deepCopy().apply { remove("items") } })
    }

    private fun orderItems(orderId: String?): Reply {
        val id = orderId?.toLongOrNull() ?: return json(fail("orderId نامعتبر است"), 400)
        val order = orders.find { it.long("id") == id } ?: return json(fail("سفارش پیدا نشد"), 404)
        return json(order.getAsJsonArray("items").map { e ->
            val item = e.asJsonObject.deepCopy()
            val product = products.find { it.long("id") == item.long("product_id") }
            item.apply { addProperty("title", product?.str("title") ?: "") }
        })
    }

    // ---------------- Helpers ----------------

    private fun isMobile(s: String) = Regex("09\\d{9}").matches(s)

    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun ok(data: Any?) = mapOf("status" to "ok", "data" to data)

    private fun fail(message: String) = mapOf("status" to "error", "message" to message)

    private fun json(body: Any?, code: Int = 200) =
        Reply(code, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], Charsets.UTF_8) to URLDecoder.decode(parts.getOrElse(1) { "" }, Charsets.UTF_8)
        }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.long(key: String): Long? =
        get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong

    private fun JsonObject.double(key: String): Double? =
        get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble

    private fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean == true

    companion object {
        const val CODE_SECONDS = 120

        private fun readData(): String =
            (ShopStub::class.java.getResource("/shop-data.json") ?: error("shop-data.json is not on the classpath")).readText()
    }
}

/** Runs the stub alone: `[port, default 8080] [host, default 127.0.0.1]`. */
fun main(args: Array<String>) {
    val stub = ShopStub()
    stub.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "127.0.0.1")
    println("Shop stub running at ${stub.baseUrl} (set -Dnatel.server=${stub.baseUrl})")
}
