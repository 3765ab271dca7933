/*
 * RepModel subclass holding a mutable list of SalesDetailsModel1 items, given at construction.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class SalesDetailsModel(val list: MutableList<SalesDetailsModel1>) : RepModel() {
}
