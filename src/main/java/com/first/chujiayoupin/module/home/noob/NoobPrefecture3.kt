/*
 * Wraps a string-to-int map that starts empty and stays mutable.
 */
package com.first.chujiayoupin.module.home.noob

data class NoobPrefecture3(
    val list: MutableMap<String, Int> = mutableMapOf()
)
