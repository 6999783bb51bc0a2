package insets

import android.view.View
import android.view.WindowInsetsController

/** The window's insets controller for a view, or null when the view has none. */
class ViewInsets private constructor(@JvmField val impl: Impl) {
    class Impl(private val controller: WindowInsetsController) {
        /** Light status bars get dark icons. */
        fun setLightStatusBars(light: Boolean) {
            val flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            controller.setSystemBarsAppearance(if (light) flag else 0, flag)
        }
    }

    companion object {
        @JvmStatic
        fun getInsetsController(view: View): ViewInsets? = view.windowInsetsController?.let { ViewInsets(Impl(it)) }
    }
}
