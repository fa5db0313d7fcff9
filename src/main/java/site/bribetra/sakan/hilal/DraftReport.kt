package site.bribetra.sakan.hilal

import java.time.Instant

/** A report as the user filled it in, before it is signed. */
data class DraftReport(
    val result: SightResult,
    val method: SightMethod,
    val geohash5: String,
    val conditions: SkyCondition,
    val horizonOpen: Boolean,
    val declared: Boolean,
    val azimuth: Int,
    val pitch: Int,
    val accuracy: Int,
    /** sha256 hex of each evidence photo. */
    val evidence: List<String>,
) {
    /** The report's fields in their api forms, with the reporter's public key and the time of the report. */
    fun payload(publicKeyHex: String): MutableMap<String, Any?> = mutableMapOf(
        "result" to result.api,
        "method" to method.api,
        "geohash5" to geohash5,
        "conditions" to conditions.api,
        "horizon_open" to horizonOpen,
        "declared" to declared,
        "azimuth" to azimuth,
        "pitch" to pitch,
        "accuracy" to accuracy,
        "evidence" to evidence,
        "pubkey" to publicKeyHex,
        "reported_at" to Instant.now().toString(),
    )
}
