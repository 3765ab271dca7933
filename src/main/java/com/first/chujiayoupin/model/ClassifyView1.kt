/*
 * Holds two required non-null strings, posterUrl and name, with no defaults.
 */
package com.first.chujiayoupin.model

data class ClassifyView1(
val posterUrl:String,
val name:String
)
