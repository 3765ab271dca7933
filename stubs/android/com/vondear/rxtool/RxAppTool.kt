// Stand-in for RxTool's app helpers (com.vondear.rxtool, not served by any registry).
package com.vondear.rxtool

import android.content.Context
import android.content.pm.PackageManager

object RxAppTool {
    /** This app's version name from its manifest, or "" when it cannot be read. */
    @JvmStatic
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
