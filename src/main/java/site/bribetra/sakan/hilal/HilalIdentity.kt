package site.bribetra.sakan.hilal

import android.content.Context
import java.io.File
import java.security.SecureRandom
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/** The reporter's Ed25519 key pair, kept in the app's files and made on first use. */
class HilalIdentity private constructor(private val key: Ed25519PrivateKeyParameters) {
    /** The raw 32-byte public key as 64 hex digits. */
    val publicKeyHex: String = key.generatePublicKey().encoded.toHex()

    /** Hex signature over [Canonical.bytes] of [payload]. */
    fun sign(payload: Map<String, Any?>): String {
        val bytes = Canonical.bytes(payload)
        // Ed25519 is deterministic: the same key and payload always give the same signature.
        return Ed25519Signer().apply { init(true, key); update(bytes, 0, bytes.size) }.generateSignature().toHex()
    }

    companion object {
        /**
         * Synchronized so that two first callers cannot each write a different key.
         */
        fun get(ctx: Context): HilalIdentity = synchronized(this) {
            val file = File(ctx.filesDir, "hilal-identity.key")
            // The 32-byte private key is stored as is; deleting the file makes a new identity.
            if (!file.exists()) file.writeBytes(Ed25519PrivateKeyParameters(SecureRandom()).encoded)
            HilalIdentity(Ed25519PrivateKeyParameters(file.readBytes(), 0))
        }
    }
}
