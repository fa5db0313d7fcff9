// STAND-IN for the Hilal relay server (BuildConfig.RELAY_HOST), which can't be had here. It runs on
// this machine (127.0.0.1) and serves the two calls the app makes:
//   POST /v2/gate   {artifact, pubkey, signature}: checks the signature, records the key as declared.
//   POST /v2/report {report fields…, pubkey, signature}: checks the signature and the fields, answers
//                   201 {"token":{token_id, month_label, result}, "plausibility", "witness_class"}.
// A signature is Ed25519 (hex) over the canonical JSON of the body without "signature": keys
// sorted, no spaces, UTF-8. A bad signature, a missing field or bad JSON gets 400.
// Start: tests and the start example call RelayStub().start(); alone, its main takes a port.
package relay

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONArray
import org.json.JSONObject

class RelayStub(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val declaredKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val reports = CopyOnWriteArrayList<JSONObject>()
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v2/gate") { handle(it) { j -> j.getString("artifact"); declaredKeys += j.getString("pubkey"); 201 to JSONObject().put("declared", true) } }
        server.createContext("/v2/report") { handle(it, ::report) }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange, route: (JSONObject) -> Pair<Int, JSONObject>) {
        val (code, body) = try {
            val j = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            if (ex.requestMethod != "POST" || !verified(j)) 400 to JSONObject().put("error", "bad signature") else route(j)
        } catch (e: Exception) {
            400 to JSONObject().put("error", e.message)
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun report(j: JSONObject): Pair<Int, JSONObject> {
        val result = j.getString("result")
        listOf("method", "geohash5", "conditions").forEach { j.getString(it) }
        val date = Instant.parse(j.getString("reported_at")).atZone(ZoneOffset.UTC).toLocalDate()
        val month = DateTimeFormatter.ofPattern("MMMM y", Locale.ENGLISH).format(HijrahDate.from(date))
        reports += j
        val token = JSONObject().put("token_id", UUID.randomUUID().toString().take(12)).put("month_label", month).put("result", result)
        val witness = if (j.getString("pubkey") in declaredKeys) "DECLARED" else "UNDECLARED"
        return 201 to JSONObject().put("token", token).put("plausibility", plausibility(j)).put("witness_class", witness)
    }

    /**
     * The rule: not seeing is always plausible. A sighting is plausible when it carries a photo
     * hash, was pointed at the western sky (azimuth 180–360°) and low (pitch −5° to 25°), where an
     * evening crescent stands; otherwise it is doubtful.
     */
    private fun plausibility(j: JSONObject): String {
        if (j.getString("result") != "SEEN") return "plausible"
        val photo = (j.optJSONArray("evidence")?.length() ?: 0) > 0
        val west = j.optInt("azimuth", -1) in 180..360
        val low = j.optInt("pitch", 90) in -5..25
        return if (photo && west && low) "plausible" else "doubtful"
    }

    private fun verified(j: JSONObject): Boolean {
        val signature = unhex(j.getString("signature"))
        val message = canonical(j, skip = "signature").toByteArray(Charsets.UTF_8)
        return Ed25519Signer().run {
            init(false, Ed25519PublicKeyParameters(unhex(j.getString("pubkey")), 0))
            update(message, 0, message.size)
            verifySignature(signature)
        }
    }

    private fun canonical(v: Any?, skip: String? = null): String = when (v) {
        is JSONObject -> v.keys().asSequence().filter { it != skip }.sorted().toList()
            .joinToString(",", "{", "}") { quote(it) + ":" + canonical(v.get(it)) }
        is JSONArray -> (0 until v.length()).joinToString(",", "[", "]") { canonical(v.get(it)) }
        is String -> quote(v)
        JSONObject.NULL -> "null"
        else -> v.toString()
    }

    private fun quote(s: String) = buildString {
        append('"')
        s.forEach { c -> if (c == '"' || c == '\\') append('\\').append(c) else if (c < ' ') append("\\u%04x".format(c.code)) else append(c) }
        append('"')
    }

    private fun unhex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}

fun main(args: Array<String>) {
    val relay = RelayStub(args.firstOrNull()?.toInt() ?: 8787).start()
    println("relay stand-in listening on ${relay.url}")
}
