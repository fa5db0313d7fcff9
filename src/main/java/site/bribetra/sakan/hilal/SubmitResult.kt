/*
 * HilalReporter.submit returns Accepted on 201, Rejected on 4xx, and Queued after saving the body
 * to the outbox on any other response.
 */
package site.bribetra.sakan.hilal

sealed interface SubmitResult {
    data class Accepted(val tokenId: String, val plausibility: String, val witnessClass: String, val tokenJson: String) : SubmitResult
    data class Queued(val reason: String) : SubmitResult
    data class Rejected(val code: Int, val message: String) : SubmitResult
}
