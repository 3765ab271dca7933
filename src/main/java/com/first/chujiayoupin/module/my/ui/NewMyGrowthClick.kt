package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.model.NewMyModel2
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * Click handler that opens the growth value page.
 */
fun NewMyGrowthClick(myView: NewMyView, model: NewMyModel2): suspend CoroutineScope.(View?) -> Unit = {
    myView.context.startActivity(Intent(myView.context, MyGrowthValue::class.java))
}
