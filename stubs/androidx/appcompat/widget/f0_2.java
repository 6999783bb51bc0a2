// Stand-in for an androidx.appcompat string helper: joins two strings.
package androidx.appcompat.widget;

public class f0_2 {
    public static String B(String a, String b) {
        return a + b;
    }
}
