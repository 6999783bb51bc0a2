package app.biometric.bridge

import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import core.AppContext
import logging.LogUtil

/** Passkey registration and sign-in through the credential manager; status 1 success, 0 failure. */
object PasskeyApi {
    suspend fun register(json: String): Pair<Int, CreatePublicKeyCredentialResponse?> = try {
        val activity = AppContext.getTopActivity()!!
        1 to CredentialManager.create(activity)
            .createCredential(activity, CreatePublicKeyCredentialRequest(json))
    } catch (e: Exception) {
        LogUtil.log("PasskeyManager", "register failed: $e")
        0 to null
    }

    suspend fun signIn(json: String): Pair<Int, String?> = try {
        val activity = AppContext.getTopActivity()!!
        val response = CredentialManager.create(activity)
            .getCredential(activity, GetCredentialRequest(listOf(GetPublicKeyCredentialOption(json))))
        1 to response.credential.authenticationResponseJson
    } catch (e: Exception) {
        LogUtil.log("PasskeyManager", "signIn failed: $e")
        0 to null
    }
}
