/*
 * RepModel subclass with no members of its own; SalesDetailsModel lists these.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class SalesDetailsModel1 : RepModel() {
}
