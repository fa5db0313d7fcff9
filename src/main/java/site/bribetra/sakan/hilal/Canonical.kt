/*
 * Produces one deterministic JSON text so that the signer and the checker hash identical bytes.
 * Map keys are sorted by their string form at every depth, lists keep their order, strings are
 * escaped, and other values use toString.
 */
package site.bribetra.sakan.hilal

import java.security.MessageDigest

/** The one JSON encoding that is signed: keys sorted, no spaces, UTF-8. */
object Canonical {
    fun bytes(payload: Map<String, Any?>): ByteArray = encode(payload).toByteArray(Charsets.UTF_8)

    private fun encode(v: Any?): String = when (v) {
        null -> "null"
        is Map<*, *> -> v.entries.sortedBy { it.key.toString() }
            .joinToString(",", "{", "}") { quote(it.key.toString()) + ":" + encode(it.value) }
        is Collection<*> -> v.joinToString(",", "[", "]") { encode(it) }
        is String -> quote(v)
        // Numbers and booleans.
        else -> v.toString()
    }

    private fun quote(s: String) = buildString {
        append('"')
        for (c in s) when {
            c == '"' || c == '\\' -> append('\\').append(c)
            c < ' ' -> append("\\u%04x".format(c.code))
            else -> append(c)
        }
        append('"')
    }
}

/**
 * Two lowercase hex digits per byte, e.g. the byte -1 gives ff.
 */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

fun sha256Hex(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).toHex()
