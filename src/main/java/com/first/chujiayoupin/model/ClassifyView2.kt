/*
 * Wraps one required TinyProductCategory value in the read-only data field.
 */
package com.first.chujiayoupin.model

data class ClassifyView2(
val data:TinyProductCategory
)
