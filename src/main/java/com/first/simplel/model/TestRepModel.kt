package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

/**
 * The list holds TestRepModel1 items and is non-null.
 */
class TestRepModel(val list: List<TestRepModel1>) : RepModel() {
}
