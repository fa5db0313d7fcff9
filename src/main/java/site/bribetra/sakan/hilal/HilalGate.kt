package site.bribetra.sakan.hilal

import android.content.Context

/** Sends the sealed Shahada artifact to the relay and keeps the declaration. */
object HilalGate {
    private const val PREFS = "hilal"
    private const val DECLARED = "declared"

    fun declared(ctx: Context): Boolean = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(DECLARED, false)

    /** True when the relay accepted the artifact, signed by this device's identity. */
    fun submit(ctx: Context, artifact: String): Boolean {
        val ident = HilalIdentity.get(ctx)
        val payload = mutableMapOf<String, Any?>("artifact" to artifact, "pubkey" to ident.publicKeyHex)
        // The signature covers artifact and pubkey only; it is added after signing.
        payload["signature"] = ident.sign(payload)
        val ok = HilalNet.post("/v2/gate", String(Canonical.bytes(payload))).code in 200..299
        // Kept only after a 2xx reply; network trouble (-1) or a rejection leaves the flag unset.
        if (ok) ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(DECLARED, true).apply()
        return ok
    }
}
