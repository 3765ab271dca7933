/*
 * RepModel subclass that adds no fields or methods to RepModel.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class SalesDetailsModel2 : RepModel() {
}
