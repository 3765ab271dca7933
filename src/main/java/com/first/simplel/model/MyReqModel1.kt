/*
 * RepModel subclass that declares no fields or methods of its own.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class MyReqModel1 : RepModel() {
}
