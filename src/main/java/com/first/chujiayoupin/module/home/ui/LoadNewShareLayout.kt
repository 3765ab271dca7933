/*
 * Returns the resource id of the dialog_reduce_detail_sure layout for inflation.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

fun loadNewShareLayout() = R.layout.dialog_reduce_detail_sure
