package com.first.chujiayoupin.model

import kotlinx.coroutines.experimental.delay

// Suspend block that waits one second.
fun HomeData.RobbedTodayInfo.RobbedTodayItem.CoudanItem.setSellTime(): suspend () -> Unit = {
    delay(1000)
}
