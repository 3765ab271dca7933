/*
 * RepModel subclass with an empty body that declares nothing beyond RepModel.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class ShoppingRepModel1 : RepModel() {
}
