// Stand-in for Baidu's location client (com.baidu.location, not served by any registry). There is
// no location service: the device's position comes from the system properties location.province,
// location.city, location.district and location.street. Each start() reports one fix on the main
// thread; without those properties (or without the address option) its address parts are empty,
// which callers treat as "no location yet".
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {
    private val listeners = mutableListOf<BDAbstractLocationListener>()
    private var option = LocationClientOption()
    private var started = false

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.add(listener)
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {
        listeners.remove(listener)
    }

    fun setLocOption(option: LocationClientOption) {
        this.option = option
    }

    fun start() {
        started = true
        Handler(Looper.getMainLooper()).post { if (started) report() }
    }

    fun stop() {
        started = false
    }

    private fun report() {
        val fix = if (option.isNeedAddress) {
            BDLocation(setting("province"), setting("city"), setting("district"), setting("street"))
        } else {
            BDLocation("", "", "", "")
        }
        listeners.toList().forEach { it.onReceiveLocation(fix) }
    }

    private fun setting(part: String): String = System.getProperty("location.$part").orEmpty()
}
