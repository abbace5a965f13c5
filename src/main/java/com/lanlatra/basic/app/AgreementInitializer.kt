/*
 * Starts the third-party SDKs once per process, and only after the user agreement flag is stored.
 * The volatile flag plus the synchronized re-check keep concurrent callers from starting them
 * twice. setInitialized writes the flag directly, so setting it false lets the next call start
 * them again.
 */
package com.lanlatra.basic.app

import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV
import third.party.sdk.ThirdPartyInitializer

class AgreementInitializer {
    companion object {

        @Volatile
        private var initialized = false

        @JvmStatic
        fun isInitialized(): Boolean{
            return initialized
        }

        @JvmStatic
        fun setInitialized(initialized: Boolean){
            this.initialized = initialized
        }

        @JvmStatic
        fun init(context: Context) {
            initIfAgreed(context)
        }

        private fun initSdks(context: Context) {
            Log.i("ThirtyInitializer", "init")
            ThirdPartyInitializer.init(context,false)
        }

        /**
         * Both checks read the flag; the inner one under the lock stops a second thread that
         * passed the outer check. With "user_agreement" absent (decoded as 0) nothing runs, and a
         * later call can still initialise.
         */
        fun initIfAgreed(context: Context) {
            if (!isInitialized()) {
                synchronized(this) {
                    if (!isInitialized() && MMKV.defaultMMKV()
                            .decodeInt("user_agreement", 0) >= 1
                    ) {
                        initSdks(context)
                        this.setInitialized(true)
                    }
                }
            }
        }

    }
}
