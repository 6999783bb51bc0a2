// Stand-in for androidx.biometric's PromptInfo builder: title a, negative button text d, allowed authenticators g.
package androidx.biometric;

public class u_2 {
    public CharSequence a;
    public CharSequence d;
    public int g;

    /** The built prompt info: this builder itself; like androidx, a title and a negative text are required. */
    public u_2 a() {
        if (a == null || a.length() == 0 || d == null || d.length() == 0) {
            throw new IllegalArgumentException("Title and negative text must be set");
        }
        return this;
    }
}
