// Stand-in for androidx.biometric's PromptInfo builder: title a, negative button text d, allowed authenticators g.
package androidx.biometric;

public class u_2 {
    public CharSequence a;
    public CharSequence d;
    public int g;

    /** The built prompt info: this builder itself. */
    public u_2 a() {
        return this;
    }
}
