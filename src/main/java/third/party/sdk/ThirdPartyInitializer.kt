package third.party.sdk

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * Starts the third-party SDKs that may run only once the user has agreed to the user agreement:
 * Bugly's crash reports (debug marks this device as a development device).
 */
object ThirdPartyInitializer {
    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        CrashReport.setIsDevelopmentDevice(context, debug)
        CrashReport.initCrashReport(context.applicationContext)
    }
}
