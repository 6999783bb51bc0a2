// Stand-in for androidx.biometric's BiometricPrompt.AuthenticationResult: nothing of it is read.
package androidx.biometric;

public class t_2 {
}
