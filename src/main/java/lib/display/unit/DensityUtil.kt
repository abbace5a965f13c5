package lib.display.unit

import android.content.Context
import android.content.res.Resources

object DensityUtil {
    /** px in dp on the context's screen (the system's without one). */
    fun pxToDp(context: Context?, px: Int): Float =
        px / (context?.resources ?: Resources.getSystem()).displayMetrics.density
}
