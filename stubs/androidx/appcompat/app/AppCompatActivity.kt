// Stand-in for androidx AppCompatActivity: a plain framework Activity.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity()
