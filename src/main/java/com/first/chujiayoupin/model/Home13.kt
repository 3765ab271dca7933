/*
 * Wraps a single HomeData.SubjectOperationsInfo.SubjectItem, not a list, with an isNotify flag
 * that defaults to true.
 */
package com.first.chujiayoupin.model

data class Home13(val data:HomeData.SubjectOperationsInfo.SubjectItem,var isNotify: Boolean = true)
