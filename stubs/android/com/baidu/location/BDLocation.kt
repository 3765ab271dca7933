// Stand-in for Baidu's location fix (com.baidu.location, not served by any registry).
package com.baidu.location

/** A location fix; an address part the fix lacks is empty. */
class BDLocation(val province: String, val city: String, val district: String, val street: String)
