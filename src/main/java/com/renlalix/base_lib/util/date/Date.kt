package com.renlalix.base_lib.util.date

import java.util.Calendar

/** Today's day of the month; the caller (a screen) does not change it. */
fun nowDay(caller: Any?): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
