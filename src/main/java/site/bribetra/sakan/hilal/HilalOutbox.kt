/*
 * Stores report bodies as files under the app's files directory. enqueue writes pending/<id>.json;
 * markSent deletes that file and writes the server reply to sent/<id>.json.
 */
package site.bribetra.sakan.hilal

import android.content.Context
import java.io.File

class HilalOutbox(ctx: Context) {
    private val root = File(ctx.filesDir, "hilal").apply { mkdirs() }
    private val pending = File(root, "pending").apply { mkdirs() }
    private val sent = File(root, "sent").apply { mkdirs() }

    fun enqueue(id: String, json: String) {
        File(pending, "$id.json").writeText(json)
    }

    /**
     * Name order lists timestamp-prefixed ids oldest first. A null from listFiles gives an empty
     * list.
     */
    fun pending(): List<File> = pending.listFiles()?.sortedBy { it.name }?.toList() ?: emptyList()

    fun markSent(id: String, tokenJson: String) {
        File(pending, "$id.json").delete()
        File(sent, "$id.json").writeText(tokenJson)
    }

    fun sent(): List<File> = sent.listFiles()?.sortedByDescending { it.lastModified() }?.toList() ?: emptyList()

    fun pendingCount(): Int = pending().size
}
