/*
 * A Runnable that shows a short Toast when run, so it can be posted to a thread with a looper.
 */
package notice

import android.content.Context
import android.widget.Toast

/** Shows a Toast of [text] and [fileName]. */
class DownloadNotifyTask(
    private val ctx: Context,
    private val kind: Int,
    private val text: String?,
    private val fileName: String
) : Runnable {
    override fun run() {
        // A null text is dropped and only the file name shows; otherwise both are joined by one
        // space, e.g. "Saved a.pdf".
        Toast.makeText(ctx, listOfNotNull(text, fileName).joinToString(" "), Toast.LENGTH_SHORT).show()
    }
}
