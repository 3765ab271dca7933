/*
 * Immutable holder of one string, with value-based equality and copy.
 */
package com.first.chujiayoupin.module.home.noob

data class NoobPrefecture1(val data: String)
