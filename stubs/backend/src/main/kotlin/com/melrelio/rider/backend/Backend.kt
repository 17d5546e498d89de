// Stand-in for the rider app's REST backend (a server that exists nowhere here): the JDK's
// HttpServer on 127.0.0.1, with in-memory data seeded at start. Every reply is computed from the
// request and the stored state; business failures are HTTP 200 with err_code other than "valid".
// Start it in-process (Backend().start()) or on its own: main(arrayOf("8080")).
package com.melrelio.rider.backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

const val NEW = "Waiting For Delivery Person"
const val PICKUP = "Waiting For Pickup"
const val READY = "Order Ready"
const val OUT = "Out For Delivery"
const val COMPLETED = "Completed"

class Restaurant(val name: String, val address: String, val mobile: String, val lat: Double, val lng: Double)

class Customer(val mobile: String, val address: String, val addressType: String, val doorNo: String, val landmark: String, val lat: Double, val lng: Double)

class Item(val name: String, val price: BigDecimal, val qty: Int, val veg: Boolean, val taxPercent: Int, val addOn: String? = null, val addOnPrice: BigDecimal = BigDecimal.ZERO) {
    val addOns: BigDecimal get() = (addOnPrice * qty.toBigDecimal()).money()
    val line: BigDecimal get() = (price * qty.toBigDecimal()).money()
    val tax: BigDecimal get() = (line * taxPercent.toBigDecimal() / BigDecimal(100)).money()
}

class Order(
    val refId: String, var status: String, val restaurant: Restaurant, val customer: Customer, val items: List<Item>,
    val paymentMode: String, var paymentStatus: String, val otp: String, var serviceDate: LocalDateTime,
) {
    var rider: String? = null
    val skippedBy = HashSet<String>()
    val deliveryCharge = BigDecimal("30.00")
    val tip = BigDecimal("10.00")
    val earning = BigDecimal("45.00")
    val subTotal: BigDecimal get() = items.sumOf { it.line + it.addOns }.money()
    val tax: BigDecimal get() = items.sumOf { it.tax }.money()
    val grandTotal: BigDecimal get() = (subTotal + tax + deliveryCharge).money()
    val tripKm: Double get() = distanceKm(restaurant.lat, restaurant.lng, customer.lat, customer.lng)
}

class Rider(val username: String, var password: String) {
    var accessToken: String? = null
    var online = false
    var name = "Ravi Kumar"
    var email = "ravi@rider.test"
    /** The file name of the rider's photo on this server. */
    var photo = "rider.png"
    var lat: Double? = null
    var lng: Double? = null
    val rating = 4.5
    var balance = BigDecimal("0.00")
    val bank = linkedMapOf("account_name" to "Ravi Kumar", "account_number" to "123456789012", "bank_name" to "State Bank",
        "branch" to "MG Road", "ifsc_code" to "SBIN0001234")
}

class Txn(val id: Int, val refId: String, val amount: BigDecimal, val remark: String, val type: String, val at: LocalDateTime, val closing: BigDecimal, val restaurant: String)

class Request(val id: Int, val refId: String, val amount: BigDecimal, val comment: String, var status: String, val at: LocalDateTime)

class Backend(private val port: Int = 0) {
    val apiKey = "YOUR_API_KEY"
    val apiPassword = "YOUR_PASSWORD"
    var maintenance = false
    var maintenanceTitle = "We'll be back soon"
    var maintenanceMessage = "The rider service is being upgraded."
    var latestVersion = 2
    var liveTracking = true
    val pageSize = 5
    val terms = "<h3>Terms and conditions</h3><p>Riders deliver orders with care and on time.</p>"
    val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val rider = Rider("9876543210", "secret12")
    val orders = ArrayList<Order>()
    val transactions = ArrayList<Txn>()
    val payouts = ArrayList<Request>()
    val settlements = ArrayList<Request>()
    var incentives = listOf("Deliver 10 orders today: earn ₹100 extra", "Weekend peak hours: ₹15 per order")
    val files = ConcurrentHashMap<String, ByteArray>()
    val locations = ArrayList<Pair<Double, Double>>()
    /** Endpoints that answer with a page that is not JSON, as a failing proxy in front of the API does. */
    val garbled: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Every form call answered: the endpoint and its parameters, oldest first. */
    val calls: MutableList<Pair<String, Map<String, String>>> = java.util.concurrent.CopyOnWriteArrayList()
    private lateinit var server: HttpServer
    private val gson = GsonBuilder().serializeNulls().create()

    val url: String get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        seed()
        files[rider.photo] = png(0xFF8D6E63.toInt())
    }

    fun start(): Backend {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun seed() {
        val r = listOf(
            Restaurant("Spice Garden", "12 MG Road, Bengaluru", "9000000001", 12.9716, 77.5946),
            Restaurant("Dosa Corner", "4 Brigade Road, Bengaluru", "9000000002", 12.9740, 77.6070),
            Restaurant("Pizza Hub", "88 Indiranagar, Bengaluru", "9000000003", 12.9784, 77.6408),
        )
        val c = listOf(
            Customer("9800000001", "21 Church Street", "Home", "3B", "Near the park", 12.9755, 77.6040),
            Customer("9800000002", "7 Residency Road", "Office", "402", "Opposite the bank", 12.9680, 77.6000),
        )
        val menu = listOf(Item("Paneer Tikka", BigDecimal("180.00"), 1, true, 5), Item("Chicken Biryani", BigDecimal("220.00"), 2, false, 5, "Raita", BigDecimal("20.00")),
            Item("Masala Dosa", BigDecimal("90.00"), 2, true, 0), Item("Margherita Pizza", BigDecimal("250.00"), 1, true, 12))
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        var n = 1001
        fun add(status: String, days: Long, mine: Boolean, pay: String = "Cash") {
            val i = n - 1001
            val o = Order("ORD$n", status, r[i % r.size], c[i % c.size], listOf(menu[i % menu.size], menu[(i + 1) % menu.size]), pay,
                if (status == COMPLETED || pay != "Cash") "Paid" else "Pending", (1000 + n).toString().takeLast(4), now.minusDays(days).minusMinutes(i * 7L))
            if (mine) o.rider = rider.username
            orders.add(o)
            n++
        }
        repeat(3) { add(NEW, 0, false) }
        add(PICKUP, 0, true)
        add(PICKUP, 0, true, "Online")
        add(READY, 0, true)
        add(OUT, 0, true)
        for (d in listOf(0L, 0L, 1L, 3L, 10L, 20L, 40L)) add(COMPLETED, d, true, "Online")
        // cash the rider collected on delivery and owes: the wallet starts below zero
        rider.balance = BigDecimal("-300.00")
        transactions.add(Txn(1, "CASH1", BigDecimal("300.00"), "Cash collected", "Debit", now.minusDays(50), rider.balance, "Wallet"))
        for (o in orders.filter { it.status == COMPLETED }.sortedBy { it.serviceDate }) credit(o, o.serviceDate)
        payouts.add(Request(1, "PAY1", BigDecimal("50.00"), "Weekly payout", "Completed", now.minusDays(5)))
        settlements.add(Request(1, "SET1", BigDecimal("40.00"), "Cash settlement", "Completed", now.minusDays(4)))
    }

    private fun credit(o: Order, at: LocalDateTime) {
        rider.balance = (rider.balance + o.earning + o.tip).money()
        transactions.add(Txn(transactions.size + 1, o.refId, (o.earning + o.tip).money(), "Delivery earning", "Credit", at, rider.balance, o.restaurant.name))
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            if (ex.requestMethod == "GET" && path.startsWith("/files/")) {
                val bytes = files[path.removePrefix("/files/")] ?: return send(ex, 404, "not found", "text/plain")
                return send(ex, 200, bytes, "image/png")
            }
            if (!path.startsWith("/api/")) return send(ex, 404, "not found", "text/plain")
            val endpoint = path.removePrefix("/api/").removePrefix("delivery_persons/")
            val body = ex.requestBody.readBytes()
            if (maintenance && endpoint != "maintenance_check") return send(ex, 503, "under maintenance", "text/plain")
            if (endpoint == "upload_image") return json(ex, upload(ex, body))
            val p = form(String(body, Charsets.UTF_8))
            if (endpoint != "api_key/generate_token" && !(endpoint == "online_or_offline_status/update" && ex.requestHeaders.getFirst("Authorization") == null)) {
                val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                if (bearer == null || bearer !in tokens) { calls.add(endpoint to p); return send(ex, 401, "token required", "text/plain") }
            }
            if (endpoint in garbled) { calls.add(endpoint to p); return send(ex, 200, "<html><body>502 Bad Gateway</body></html>", "text/html") }
            val reply = route(endpoint, p)
            calls.add(endpoint to p) // logged once handled, so whoever sees the call also sees what it changed
            json(ex, reply)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "server error: ${e.message}", "text/plain")
        }
    }

    private fun json(ex: HttpExchange, reply: Any?) {
        if (reply == null) return send(ex, 404, "not found", "text/plain")
        send(ex, 200, gson.toJson(reply).toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, code: Int, body: String, type: String) = send(ex, code, body.toByteArray(), type)

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }.associate {
        val (k, v) = it.split('=', limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun ok(message: String = "", data: Any? = null, key: String = "data") =
        linkedMapOf<String, Any?>("err_code" to "valid", "message" to message).apply { if (data != null) put(key, data) }

    private fun fail(message: String) = linkedMapOf<String, Any?>("err_code" to "invalid", "message" to message)

    private fun signedIn(p: Map<String, String>) = rider.accessToken != null && p["access_token"] == rider.accessToken

    private fun route(endpoint: String, p: Map<String, String>): Any? = when (endpoint) {
        "api_key/generate_token" ->
            if (p["apikey"] == apiKey && p["pwd"] == apiPassword) ok("token issued", UUID.randomUUID().toString().also { tokens.add(it) })
            else fail("Invalid api key")
        "app_config" -> ok("", linkedMapOf("app_version" to latestVersion, "enable_order_live_tracking" to liveTracking))
        "check_version" -> if ((p["current_version"]?.toIntOrNull() ?: 0) < latestVersion) ok("A new version is available. Please update the app.") else linkedMapOf("err_code" to "no_update", "message" to "up to date")
        "login" -> login(p)
        "pages/terms" -> ok("", terms)
        "maintenance_check" -> ok("", linkedMapOf("maintenance_mode_enabled" to if (maintenance) 1 else 0, "title" to maintenanceTitle,
            "message" to maintenanceMessage, "image" to image("maintenance.png", 0xFFF57C00.toInt())))
        else -> if (!signedIn(p)) fail("Session expired, please login again") else riderCall(endpoint, p)
    }

    private fun login(p: Map<String, String>): Any {
        if (p["username"] != rider.username || p["password"] != rider.password) return fail("Invalid username or password")
        rider.accessToken = UUID.randomUUID().toString()
        return ok("Login successful", linkedMapOf("access_token" to rider.accessToken))
    }

    private fun riderCall(endpoint: String, p: Map<String, String>): Any? = when {
        endpoint == "logout" -> ok("Logged out").also { rider.accessToken = null }
        endpoint == "profile" -> ok("", profile(), "delivery_person_details")
        endpoint == "online_or_offline_status" -> ok("", rider.online)
        endpoint == "online_or_offline_status/update" -> {
            rider.online = p["is_online"] == "true"
            ok(if (rider.online) "You are now online" else "You are now offline", rider.online)
        }
        endpoint == "stats/today" -> ok("", today())
        endpoint == "orders" -> orderList(p)
        endpoint == "order_view" -> orderFor(p)?.let { ok("", view(it, p)) } ?: fail("Record does not found")
        endpoint.startsWith("update_order_status/") -> orderFor(p)?.let { changeStatus(endpoint.substringAfter('/'), it, p) } ?: fail("Record does not found")
        endpoint == "stats" -> ok("", stats(p))
        endpoint == "wallet_transactions" -> walletPage(p)
        endpoint == "incentives_info" -> ok(if (incentives.isEmpty()) "No incentives" else "", incentives.map { mapOf("display_text" to it) }.ifEmpty { null })
        endpoint == "update_password" -> updatePassword(p)
        endpoint == "profile/bank_details" -> ok("", rider.bank)
        endpoint == "profile/update_bank_details" -> updateBank(p)
        endpoint == "payouts" -> requestPage(p, payouts, payout = true)
        endpoint == "settlements" -> requestPage(p, settlements, payout = false)
        endpoint == "payouts/create_request" -> createRequest(p, payouts, "PAY")
        endpoint == "settlements/create_request" -> createRequest(p, settlements, "SET")
        endpoint == "update_location" -> {
            val lat = p["latitude"]?.toDoubleOrNull()
            val lng = p["longitude"]?.toDoubleOrNull()
            if (lat == null || lng == null) fail("Location required")
            else ok("Location updated").also { rider.lat = lat; rider.lng = lng; locations.add(lat to lng) }
        }
        else -> null
    }

    private fun photoUrl() = if (rider.photo.isEmpty()) "" else fileUrl(rider.photo)

    private fun fileUrl(name: String) = url.removeSuffix("api/") + "files/" + name

    private fun profile() = linkedMapOf(
        "person_name" to rider.name, "email" to rider.email, "mobile_number" to rider.username, "profile_photo" to photoUrl(),
        "vehicle_number" to "KA01AB1234", "vehicle_type" to "Scooter", "driving_license_number" to "DL-0420110012345",
        "aadhar_card_number" to "1234 5678 9012", "driving_license" to image("license.png", 0xFF1565C0.toInt()),
        "aadhar_card_front" to "", "aadhar_card_back" to "", "access_token" to rider.accessToken,
    )

    private fun mine() = orders.filter { it.rider == rider.username }

    private fun today(): Map<String, Any?> {
        val done = mine().filter { it.status == COMPLETED }
        val todayDone = done.filter { it.serviceDate.toLocalDate() == LocalDate.now() }
        return linkedMapOf(
            "name" to rider.name, "image" to photoUrl(),
            "total_earnings" to done.sumOf { it.earning + it.tip }.money().toPlainString(),
            "today_earnings" to todayDone.sumOf { it.earning + it.tip }.money().toPlainString(),
            "today_distance_travelled" to km(todayDone.sumOf { it.tripKm }), "total_distance_travelled" to km(done.sumOf { it.tripKm }),
            "orders_accepted_today" to mine().count { it.serviceDate.toLocalDate() == LocalDate.now() }.toString(),
            "orders_accepted_total" to mine().size.toString(), "total_rating" to rider.rating,
            "ongoing_orders_list" to mine().filter { it.status in listOf(PICKUP, READY, OUT) }.map { row(it, null) },
        )
    }

    private fun row(o: Order, p: Map<String, String>?) = linkedMapOf<String, Any?>(
        "ref_id" to o.refId, "cart_items" to o.items.size.toString(), "cart_items_txt" to o.items.joinToString(", ") { "${it.qty} x ${it.name}" },
        "grand_total" to o.grandTotal.toPlainString(), "service_date" to o.serviceDate.format(DATE_TIME),
        "order_date" to o.serviceDate.toLocalDate().toString(), "order_time" to o.serviceDate.toLocalTime().toString(),
        "delivery_person_accepted_at" to o.serviceDate.format(DATE_TIME), "restaurant_name" to o.restaurant.name,
        "distance" to (fromRider(o.restaurant.lat, o.restaurant.lng, p).takeIf { it != "-1" } ?: km(o.tripKm)),
    )

    private fun fromRider(lat: Double, lng: Double, p: Map<String, String>?): String {
        val rLat = p?.get("latitude")?.toDoubleOrNull() ?: rider.lat ?: return "-1"
        val rLng = p?.get("longitude")?.toDoubleOrNull() ?: rider.lng ?: return "-1"
        return km(distanceKm(rLat, rLng, lat, lng))
    }

    private fun visible(o: Order) = (o.status == NEW && rider.username !in o.skippedBy) || o.rider == rider.username

    private fun orderFor(p: Map<String, String>) = orders.firstOrNull { it.refId == p["ref_id"] && visible(it) }

    private fun orderList(p: Map<String, String>): Any {
        val inRange = range(p)
        val list = orders.filter { visible(it) && it.status.equals(p["type"], true) && inRange(it.serviceDate.toLocalDate()) }
            .sortedByDescending { it.serviceDate }
        val (pages, rows) = page(list, p)
        return ok(if (list.isEmpty()) "No orders found" else "", linkedMapOf("total_pages" to pages, "results" to rows.map { row(it, p) }))
    }

    private fun <T> page(list: List<T>, p: Map<String, String>): Pair<Int, List<T>> {
        val pages = maxOf(1, (list.size + pageSize - 1) / pageSize)
        val page = (p["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return pages to list.drop((page - 1) * pageSize).take(pageSize)
    }

    private fun view(o: Order, p: Map<String, String>): Map<String, Any?> = row(o, p).apply {
        val toStore = fromRider(o.restaurant.lat, o.restaurant.lng, p)
        putAll(linkedMapOf(
            "service_status" to (if (o.status == READY) PICKUP else o.status), "payment_mode" to o.paymentMode, "payment_status" to o.paymentStatus,
            "delivery_lat" to o.customer.lat.toString(), "delivery_lng" to o.customer.lng.toString(),
            "restaurant_details" to linkedMapOf("restaurant_name" to o.restaurant.name, "display_address" to o.restaurant.address,
                "mobile" to o.restaurant.mobile, "latitude" to o.restaurant.lat.toString(), "longitude" to o.restaurant.lng.toString()),
            "customer_details" to linkedMapOf("mobile" to o.customer.mobile),
            "distance_to_store" to toStore, "delivery_distance" to toStore,
            "distance_to_customer_from_store" to km(o.tripKm), "distance" to km(o.tripKm),
            "address_type" to o.customer.addressType, "landmark" to o.customer.landmark, "door_no" to o.customer.doorNo, "address" to o.customer.address,
            "sub_total" to o.subTotal.toPlainString(), "applied_discount_amount" to "0.00", "applied_delivery_charge" to o.deliveryCharge.toPlainString(),
            "applied_tax_amount" to o.tax.toPlainString(), "through_wallet_amount" to "",
            "cart_items" to o.items.map { cartItem(it) },
        ))
        if (o.status == COMPLETED) {
            put("delivery_person_earning_info", "You earned ₹${o.earning.toPlainString()} for this order")
            put("tip_amount", o.tip.toPlainString())
        }
    }

    private fun cartItem(i: Item): Map<String, Any?> = linkedMapOf(
        "restaurant_food_items_name" to i.name, "applicable_price" to i.price.toPlainString(), "qty" to i.qty.toString(),
        "food_type" to if (i.veg) "Veg" else "Non-Veg", "following_individual_item_tax" to if (i.taxPercent > 0) "yes" else "no",
        "tax_percentage" to i.taxPercent.toString(), "applied_tax_amount" to i.tax.toPlainString(),
        "image" to if (i.veg) image("food_veg.png", 0xFF43A047.toInt()) else image("food_non_veg.png", 0xFFC62828.toInt()),
        "total_amount" to (i.line + i.addOns + i.tax).money().toPlainString(), "restaurant_food_item_addons_names" to i.addOn.orEmpty(),
        "add_ons_amount" to if (i.addOn == null) "" else i.addOns.toPlainString(),
        "addons_json" to listOfNotNull(i.addOn?.let {
            linkedMapOf("item_name" to it, "qty" to i.qty.toString(), "tax_percentage" to i.taxPercent.toString(),
                "price" to i.addOnPrice.toPlainString(), "total_amount" to i.addOns.toPlainString())
        }),
    )

    private fun changeStatus(action: String, o: Order, p: Map<String, String>): Any? = when (action) {
        "accepted" -> if (o.status != NEW) fail("Order is no longer available") else {
            o.status = PICKUP; o.rider = rider.username; ok("Order accepted")
        }
        "mark_as_skip_order" -> if (o.status != NEW) fail("Only a new order can be skipped") else {
            o.skippedBy.add(rider.username); ok("Order skipped")
        }
        "out_for_delivery" -> if (o.status != PICKUP && o.status != READY) fail("Order is not ready for pickup") else {
            o.status = OUT; ok("Order picked up")
        }
        "mark_as_delivered" -> when {
            o.status != OUT -> fail("Order is not out for delivery")
            p["delivery_otp"] != o.otp -> fail("Invalid OTP")
            else -> {
                o.status = COMPLETED; o.paymentStatus = "Paid"; o.serviceDate = LocalDateTime.now().withNano(0)
                credit(o, o.serviceDate); ok("Order delivered")
            }
        }
        else -> null
    }

    private fun range(p: Map<String, String>): (LocalDate) -> Boolean {
        val from = p["from_date"]?.takeIf { it.isNotEmpty() }?.let(LocalDate::parse)
        val to = p["to_date"]?.takeIf { it.isNotEmpty() }?.let(LocalDate::parse)
        return { d -> (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to)) }
    }

    private fun stats(p: Map<String, String>): List<Map<String, String>> {
        val inRange = range(p)
        val done = mine().filter { it.status == COMPLETED && inRange(it.serviceDate.toLocalDate()) }
        return listOf(
            mapOf("title" to "Orders delivered", "value" to done.size.toString()),
            mapOf("title" to "Earnings", "value" to "₹" + done.sumOf { it.earning + it.tip }.money().toPlainString()),
            mapOf("title" to "Tips", "value" to "₹" + done.sumOf { it.tip }.money().toPlainString()),
            mapOf("title" to "Distance", "value" to km(done.sumOf { it.tripKm })),
        )
    }

    private fun walletPage(p: Map<String, String>): Any {
        val inRange = range(p)
        val q = p["query"]?.trim().orEmpty()
        val list = transactions.filter { inRange(it.at.toLocalDate()) }
            .filter { q.isEmpty() || listOf(it.refId, it.restaurant, it.remark).any { f -> f.contains(q, true) } }
            .sortedByDescending { it.at }
        val (pages, rows) = page(list, p)
        return ok(if (list.isEmpty()) "No transactions found" else "", linkedMapOf("total_pages" to pages, "results" to rows.map {
            linkedMapOf("id" to it.id.toString(), "ref_id" to it.refId, "amount" to it.amount.toPlainString(), "remark" to it.remark, "type" to it.type,
                "created_date_time" to it.at.format(DATE_TIME), "closing_balance" to it.closing.toPlainString(), "restaurant_name" to it.restaurant)
        }))
    }

    private fun requestPage(p: Map<String, String>, list: List<Request>, payout: Boolean): Any {
        val inRange = range(p)
        val (pages, rows) = page(list.filter { inRange(it.at.toLocalDate()) }.sortedByDescending { it.at }, p)
        val history = rows.map {
            if (payout) linkedMapOf("id" to it.id.toString(), "admin_ref_id" to it.refId, "requested_amount" to it.amount.toPlainString(),
                "transaction_status" to it.status, "admin_comment" to "", "response_action_date" to it.at.format(DATE_TIME))
            else linkedMapOf("id" to it.id.toString(), "payout_ref_id" to it.refId, "requested_amount" to it.amount.toPlainString(),
                "request_status" to it.status, "delivery_person_comment" to it.comment, "admin_comment" to "",
                "response_action_date" to it.at.format(DATE_TIME), "requested_time" to it.at.format(DATE_TIME))
        }
        return ok("", linkedMapOf("available_amount_to_withdraw" to rider.balance.toPlainString(),
            "results" to linkedMapOf("total_pages" to pages, "payout_history" to history)))
    }

    private fun createRequest(p: Map<String, String>, list: MutableList<Request>, prefix: String): Any {
        val amount = p["amount"]?.trim()?.toBigDecimalOrNull()?.money()
        val message = p["message"]?.trim().orEmpty()
        return when {
            amount == null || amount.signum() <= 0 -> fail("Please enter a valid amount")
            message.isEmpty() -> fail("Please enter message")
            amount > rider.balance -> fail("Amount is more than the available ₹${rider.balance.toPlainString()}")
            else -> {
                rider.balance = (rider.balance - amount).money()
                val id = list.size + 1
                list.add(Request(id, "$prefix$id", amount, message, "Approval Pending", LocalDateTime.now().withNano(0)))
                transactions.add(Txn(transactions.size + 1, "$prefix$id", amount, "Withdrawal request", "Debit", LocalDateTime.now().withNano(0), rider.balance, "Wallet"))
                ok("Request submitted")
            }
        }
    }

    private fun updatePassword(p: Map<String, String>): Any {
        val new = p["password"].orEmpty()
        return when {
            p["current_password"] != rider.password -> fail("Current password is incorrect")
            new.length < 6 -> fail("Password must be at least 6 characters")
            new != p["password_cnf"] -> fail("Passwords do not match")
            else -> ok("Password updated").also { rider.password = new }
        }
    }

    private fun updateBank(p: Map<String, String>): Any {
        val keys = listOf("account_name", "account_number", "bank_name", "branch", "ifsc_code")
        val missing = keys.firstOrNull { p[it].isNullOrBlank() }
        return when {
            missing != null -> fail("Please enter ${missing.replace('_', ' ')}")
            !p.getValue("account_number").matches(Regex("\\d{9,18}")) -> fail("Invalid account number")
            !p.getValue("ifsc_code").uppercase().matches(Regex("[A-Z]{4}0[A-Z0-9]{6}")) -> fail("Invalid IFSC code")
            else -> ok("Bank details updated").also { keys.forEach { k -> rider.bank[k] = p.getValue(k).trim() } }
        }
    }

    private fun upload(ex: HttpExchange, body: ByteArray): Any {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return fail("Multipart body expected")
        val text = String(body, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { it.contains("name=\"image\"") } ?: return fail("Image required")
        val headerEnd = part.indexOf("\r\n\r\n")
        if (headerEnd < 0) return fail("Image required")
        val data = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        if (data.isEmpty()) return fail("Image is empty")
        val name = "profile_${UUID.randomUUID().toString().take(8)}.jpg"
        files[name] = data
        rider.photo = name
        return ok("Image uploaded", linkedMapOf("image" to name, "url" to fileUrl(name)))
    }

    /** A URL this server serves: a small solid-colour PNG. */
    private fun image(name: String, argb: Int): String {
        files.getOrPut(name) { png(argb) }
        return if (this::server.isInitialized) fileUrl(name) else ""
    }

    companion object {
        val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend stand-in on ${backend.url} (rider ${backend.rider.username} / ${backend.rider.password})")
        }
    }
}

fun BigDecimal.money(): BigDecimal = setScale(2, RoundingMode.HALF_UP)

fun km(value: Double) = "%.1f km".format(value)

fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 6371 * 2 * asin(sqrt(a))
}

/** An 8x8 PNG of one colour. */
fun png(argb: Int): ByteArray {
    fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val crc = CRC32().apply { update(type.toByteArray()); update(data) }
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(type.toByteArray()); out.write(data)
        out.write(java.nio.ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }
    val raw = ByteArrayOutputStream()
    repeat(8) { raw.write(0); repeat(8) { raw.write(argb shr 16 and 255); raw.write(argb shr 8 and 255); raw.write(argb and 255) } }
    val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
    val z = ByteArray(1024).let { it.copyOf(deflater.deflate(it)) }
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(8).putInt(8).put(8).put(2).put(0).put(0).put(0).array())
    chunk(out, "IDAT", z)
    chunk(out, "IEND", ByteArray(0))
    return out.toByteArray()
}
