// Stand-in for Baidu's location listener (com.baidu.location, not served by any registry).
package com.baidu.location

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)
}
