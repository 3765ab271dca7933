/*
 * Holds a title string together with a string identifier.
 */
package com.first.chujiayoupin.module.home.ui

data class MainProductTitle(val title: String, val id: String)
