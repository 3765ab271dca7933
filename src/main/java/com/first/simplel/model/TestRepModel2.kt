/*
 * RepModel subclass carrying one read-only Int total, fixed at construction.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

class TestRepModel2(val total: Int) : RepModel() {
}
