package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

/**
 * The list holds TestRepModel1 items, is non-null and can be changed in place.
 */
class TestRepModel(val list: MutableList<TestRepModel1>) : RepModel() {
}
