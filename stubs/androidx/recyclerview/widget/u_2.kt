// Stand-in for an androidx.recyclerview class used only as a field type.
package androidx.recyclerview.widget

class u_2
