package site.bribetra.sakan.hilal

import android.content.Context
import java.io.IOException
import org.json.JSONObject

/** Build, sign, and submit a report; queue to the outbox when offline. */
object HilalReporter {
    fun submit(ctx: Context, draft: DraftReport): SubmitResult {
        val ident = HilalIdentity.get(ctx)
        val payload = draft.payload(ident.publicKeyHex)
        // The signature is added after signing, so it covers every other payload field.
        payload["signature"] = ident.sign(payload)
        // The wire body is the canonical encoding of the payload, signature included.
        val wire = String(Canonical.bytes(payload))

        val box = HilalOutbox(ctx)
        // Time plus geohash5 names the outbox file; two reports from one cell in the same
        // millisecond would overwrite each other.
        val id = "${System.currentTimeMillis()}-${payload["geohash5"]}"

        val resp = HilalNet.post("/v2/report", wire)
        return when {
            resp.code == 201 -> {
                box.markSent(id, resp.body)
                // A 201 whose body can't be parsed still counts as accepted, with "?" placeholders
                // and the witness class taken from the draft.
                parseAccepted(resp.body) ?: SubmitResult.Accepted("?", "?", witnessClassApi(draft), resp.body)
            }
            // Client errors aren't queued, because resending the same signed body would be refused
            // again.
            resp.code in 400..499 -> SubmitResult.Rejected(resp.code, resp.body)
            else -> {
                // Network/server trouble — keep the signed body for a later retry.
                box.enqueue(id, wire)
                SubmitResult.Queued("no network — saved to your outbox")
            }
        }
    }

    /** Try to resend the outbox oldest-first. Returns how many landed. */
    @Throws(IOException::class)
    fun flush(ctx: Context): Int {
        val box = HilalOutbox(ctx)
        var n = 0
        // Any other non-201, non-4xx reply leaves the file in place for the next flush.
        for (f in box.pending()) {
            val resp = HilalNet.post("/v2/report", f.readText())
            if (resp.code == 201) {
                // The file name minus ".json" is the id used by enqueue, so markSent removes this
                // same pending file.
                box.markSent(f.nameWithoutExtension, resp.body); n++
            } else if (resp.code in 400..499) {
                f.delete() // rejected by the server — drop it
            }
        }
        return n
    }

    private fun parseAccepted(body: String): SubmitResult.Accepted? = runCatching {
        val j = JSONObject(body)
        SubmitResult.Accepted(
            tokenId = j.getJSONObject("token").getString("token_id"),
            plausibility = j.optString("plausibility", "?"),
            witnessClass = j.optString("witness_class", "UNDECLARED"),
            tokenJson = body,
        )
    }.getOrNull()

    private fun witnessClassApi(d: DraftReport): String =
        if (d.declared) "DECLARED" else "UNDECLARED"
}
