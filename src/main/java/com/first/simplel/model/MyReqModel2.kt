/*
 * RepModel subclass with an empty body, adding nothing to what RepModel defines.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class MyReqModel2 : RepModel() {
}
