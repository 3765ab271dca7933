package com.first.chujiayoupin.model

//种草日志
data class Home12(val data:List<HomeData.GrassList>, var isNotify: Boolean = true)
