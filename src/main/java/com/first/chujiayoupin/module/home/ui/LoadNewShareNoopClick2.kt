/*
 * Click handler that accepts the clicked view and performs no action.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

fun loadNewShareNoopClick2(v:View){}
