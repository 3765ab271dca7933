/*
 * RepModel subclass with no members; TestRepModel holds a list of these.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class TestRepModel1 : RepModel() {
}
