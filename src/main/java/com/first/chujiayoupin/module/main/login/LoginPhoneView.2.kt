package com.first.chujiayoupin.module.main.login

import android.content.Context
import android.widget.TextView
import com.renlalix.base_lib.coroutines.whileTime
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay

// Counts down from 59 seconds on the given view, then re-enables it
fun Context.timer60s(tv :TextView) {
    var time = 59
    // Stays disabled until the count reaches 0.
    tv.isEnabled = false

    // Declared before assignment so the call lambda can reference and cancel its own job.
    var job :  Job? = null
    job = whileTime(call = {
        tv.text = "${time}s"
        if(time == 0){
            tv.isEnabled = true
            tv.text = "重新获取"
            job?.cancel()
        }
    }, whileCall = {
        delay(1000)
        time --
    })
}
