// Stand-in for androidx.credentials' CredentialManager with the platform passkey authenticator: an in-memory EC key pair per credential.
package androidx.credentials

import android.content.Context
import android.util.Base64
import androidx.credentials.exceptions.NoCredentialException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature

class CreatePublicKeyCredentialRequest(val requestJson: String)

class CreatePublicKeyCredentialResponse(val responseJson: String)

class GetPublicKeyCredentialOption(val requestJson: String)

class GetCredentialRequest(val credentialOptions: List<GetPublicKeyCredentialOption>)

class PublicKeyCredential(val authenticationResponseJson: String)

class GetCredentialResponse(val credential: PublicKeyCredential)

class CredentialManager private constructor() {

    private class Passkey(val id: String, val userHandle: String, val keyPair: KeyPair, var signCount: Int)

    /** Makes a passkey for the options' rp and user; answers id, rawId, type and response {clientDataJSON, publicKey (SPKI), publicKeyAlgorithm}. */
    suspend fun createCredential(context: Context, request: CreatePublicKeyCredentialRequest): CreatePublicKeyCredentialResponse {
        val options = JsonParser.parseString(request.requestJson).asJsonObject
        val rpId = options["rp"].asJsonObject["id"].asString
        val generator = KeyPairGenerator.getInstance("EC").apply { initialize(256) }
        val passkey = Passkey(b64(ByteArray(16).also { SecureRandom().nextBytes(it) }),
            options["user"].asJsonObject["id"].asString, generator.generateKeyPair(), 0)
        /**
         * The map is keyed by rp id alone, so a second createCredential for the same rp replaces
         * the earlier passkey and its user; a real credential provider can keep several passkeys
         * for one site.
         */
        passkeys[rpId] = passkey
        /**
         * Unlike registration responses from the real Credential Manager, this response carries no
         * attestationObject.
         */
        val response = JsonObject().apply {
            addProperty("clientDataJSON", b64(clientData("webauthn.create", options["challenge"].asString, rpId)))
            addProperty("publicKey", b64(passkey.keyPair.public.encoded))
            addProperty("publicKeyAlgorithm", -7)
        }
        return CreatePublicKeyCredentialResponse(credentialJson(passkey, response))
    }

    /** Signs authenticatorData || SHA-256(clientDataJSON) with the rp's passkey (SHA256withECDSA). */
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        // Only the first option is read, and context is ignored: no system prompt is shown, unlike
        // the library, which lets the user pick and confirm a credential.
        val options = JsonParser.parseString(request.credentialOptions[0].requestJson).asJsonObject
        val rpId = options["rpId"].asString
        val passkey = passkeys[rpId] ?: throw NoCredentialException("No passkey for $rpId")
        passkey.signCount++
        val authData = ByteBuffer.allocate(37).put(sha256(rpId.toByteArray()))
            .put(0x05.toByte()).putInt(passkey.signCount).array()
        val clientData = clientData("webauthn.get", options["challenge"].asString, rpId)
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(passkey.keyPair.private)
            update(authData)
            update(sha256(clientData))
            sign()
        }
        val response = JsonObject().apply {
            addProperty("clientDataJSON", b64(clientData))
            addProperty("authenticatorData", b64(authData))
            addProperty("signature", b64(signature))
            addProperty("userHandle", passkey.userHandle)
        }
        return GetCredentialResponse(PublicKeyCredential(credentialJson(passkey, response)))
    }

    private fun clientData(type: String, challenge: String, rpId: String): ByteArray =
        JsonObject().apply {
            addProperty("type", type)
            addProperty("challenge", challenge)
            addProperty("origin", "https://$rpId")
        }.toString().toByteArray()

    private fun credentialJson(passkey: Passkey, response: JsonObject): String =
        JsonObject().apply {
            addProperty("id", passkey.id)
            addProperty("rawId", passkey.id)
            addProperty("type", "public-key")
            add("response", response)
        }.toString()

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    private fun b64(data: ByteArray) = Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    companion object {
        /** One passkey per relying party id, kept for the process. */
        private val passkeys = mutableMapOf<String, Passkey>()

        fun create(context: Context) = CredentialManager()
    }
}
