// Stand-in for the barcode scanner screen: there is no camera here, so it closes at once and
// answers RESULT_CANCELED with no "codedContent" (no code scanned). Needs a manifest entry.
package com.renlalix.base_lib.external.zxing.android

import android.app.Activity
import android.os.Bundle

class CaptureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
