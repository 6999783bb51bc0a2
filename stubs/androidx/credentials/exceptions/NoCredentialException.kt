// Stand-in for androidx.credentials' NoCredentialException: no passkey exists for the request.
package androidx.credentials.exceptions

class NoCredentialException(message: String) : Exception(message)
