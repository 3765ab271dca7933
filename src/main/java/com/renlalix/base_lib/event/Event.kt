package com.renlalix.base_lib.event

import org.greenrobot.eventbus.EventBus

/**
 * Posted by CallBack2 after a callNext handler has run; last is that answer (netQueue hands it to
 * its next step).
 */
class Next(val last: Any?)

/** Posts data on the app's EventBus (null posts nothing); subscribers take it by its class. */
fun sendEvent(data: Any?) {
    if (data != null) EventBus.getDefault().post(data)
}

/** The sender is only the caller's context; data is posted as by sendEvent(data). */
@JvmName("sendEventFrom")
fun sendEvent(sender: Any?, data: Any?) = sendEvent(data)

infix fun Any?.sendEvent(data: Any?) = com.renlalix.base_lib.event.sendEvent(data)

/** Subscribes the receiver's @Subscribe methods; registering again does nothing. */
fun Any.register() {
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
}

fun Any.unRegister() {
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
}
