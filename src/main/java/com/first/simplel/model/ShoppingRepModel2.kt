/*
 * RepModel subclass with an empty body, defining no members of its own.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class ShoppingRepModel2 : RepModel() {
}
