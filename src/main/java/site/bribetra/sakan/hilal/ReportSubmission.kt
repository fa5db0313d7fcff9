/*
 * Suspend wrapper over HilalReporter.submit that does not switch dispatchers itself.
 */
package site.bribetra.sakan.hilal

import android.content.Context

suspend fun submitReport(ctx: Context, draft: DraftReport): SubmitResult = HilalReporter.submit(ctx, draft)
