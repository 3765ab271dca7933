// Stand-in for Baidu's location options (com.baidu.location, not served by any registry).
package com.baidu.location

class LocationClientOption {
    /** Whether fixes carry the address (province, city, district, street). */
    var isNeedAddress = false
        private set

    fun setIsNeedAddress(needAddress: Boolean) {
        isNeedAddress = needAddress
    }
}
