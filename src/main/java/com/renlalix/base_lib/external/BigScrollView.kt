package com.renlalix.base_lib.external

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** The vertical scroll view of the group-buying goods page. */
class BigScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr)
