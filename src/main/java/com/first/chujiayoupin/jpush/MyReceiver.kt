/*
 * Receives JPush broadcasts and branches on the intent action. Only the notification-opened action
 * starts a screen: it reads the push's EXTRA JSON, takes its first key as a numeric type, and
 * opens an order, message, system-details or main screen, passing the whole push bundle along as
 * extras. A received notification sends the event "推送刷新数据" through sendEvent, and the other
 * branches start nothing. Exceptions thrown inside onReceive are caught and logged, so a malformed
 * push does not escape the receiver.
 */
package com.first.chujiayoupin.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.renlalix.base_lib.event.sendEvent
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity
import com.first.chujiayoupin.module.home.ui.BannerActivity
import com.first.chujiayoupin.module.home.ui.SystemDetailsActivity
import com.first.chujiayoupin.module.main.MainActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {

    /**
     * Each branch compares a constant string against intent.action, so a null action just falls
     * through to the empty else.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Any exception in the branches below ends up here and is logged, including one from a
        // missing extras bundle hitting the `!!` calls.
        try {
            val bundle = intent.extras
            when {
                "cn.jpush.android.intent.REGISTRATION" == intent.action -> {
                    val regId = bundle!!.getString("cn.jpush.android.REGISTRATION_ID")
                }
                "cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action -> {
                    processCustomMessage(context, bundle)
                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action -> {
                    sendEvent(context, "推送刷新数据")
                    val notificationId = bundle!!.getInt("cn.jpush.android.NOTIFICATION_ID")
                }
                "cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action -> {
                    // Only the EXTRA key is acted on, and only the first JSON key inside it, so at
                    // most one activity starts per broadcast.
                    for (key in bundle!!.keySet()) {
                        if (key == "cn.jpush.android.EXTRA") {
                            // A missing or empty EXTRA string is logged and skipped rather than
                            // parsed.
                            if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                                Log.i(TAG, "This message has no Extra data")
                                continue
                            }

                            try {
                                val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                                val it = json.keys()

                                // Any further keys are ignored. For example, EXTRA
                                // {"2":"{\"OrderNo\":\"A1\"}"} gives type 2 and opens order
                                // details with OrderNo "A1".
                                if (it.hasNext()) {
                                    val myKey = it.next()
                                    // A non-numeric key throws NumberFormatException, which the
                                    // JSONException catch below does not take. The outer catch
                                    // logs it and no screen opens.
                                    val type = Integer.parseInt(myKey)
                                    // optString returns "" for a missing value, and JSONObject("")
                                    // throws a JSONException, which the inner catch handles.
                                    val mjson = JSONObject(json.optString(myKey))
                                    if (type == 2) {//跳转到订单详情
                                        val i = Intent(context, OrderDetailsActivity::class.java)
                                        // The entire push bundle is copied into the new intent
                                        // before the single extracted field is added on top.
                                        i.putExtras(bundle)
                                        // NEW_TASK is required because a receiver context is not
                                        // an activity, and CLEAR_TOP reuses an existing instance
                                        // of the target screen.
                                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        // getString throws a JSONException if OrderNo is absent,
                                        // and then no screen opens.
                                        val orderNo = mjson.getString("OrderNo")
                                        i.putExtra("OrderNo", orderNo)
                                        context.startActivity(i)
                                    } else if (type == 1) {//跳转到消息
                                        // Both PageUrl and Id must be present, even though only
                                        // one of them is used. If either is missing, no screen
                                        // opens.
                                        val url = mjson.getString("PageUrl")
                                        val id = mjson.getString("Id")
                                        // A non-empty URL opens BannerActivity. An empty one opens
                                        // SystemDetailsActivity with the Id instead.
                                        if (url.isNotEmpty()){
                                            val i = Intent(context, BannerActivity::class.java)
                                            i.putExtras(bundle)
                                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            i.putExtra("PageUrl", url)
                                            context.startActivity(i)
                                        }else{
                                            val i = Intent(context, SystemDetailsActivity::class.java)
                                            i.putExtras(bundle)
                                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            i.putExtra("Id", id)
                                            context.startActivity(i)
                                        }


                                    } else {//跳转到首页
                                        // Any other number, such as 0 or 3, falls back to
                                        // MainActivity.
                                        val i = Intent(context, MainActivity::class.java)
                                        i.putExtras(bundle)
                                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        context.startActivity(i)
                                    }
                                }
                            } catch (e: JSONException) {
                                // Catching this exception here lets the key loop continue instead
                                // of ending onReceive.
                                Log.e(TAG, "Get message extra JSON error!", e)
                            }

                        }
                    }
                }
                "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action -> {
                }
                "cn.jpush.android.intent.CONNECTION" == intent.action -> {
                    val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // This catches anything the inner JSONException handler did not, including the
            // NumberFormatException from a non-numeric type key.
            Log.e(TAG, "Failed to handle " + intent.action, e)
        }

    }

    private fun processCustomMessage(context: Context, bundle: Bundle?) {
    }

    companion object {
        private val TAG = "MyReceiver"

        // 打印所有的 intent extra 数据
        private fun printBundle(bundle: Bundle): String {
            val sb = StringBuilder()
            // Each key appends one line that starts with "\n", so an empty bundle returns "" and a
            // non-empty one begins with a newline.
            for (key in bundle.keySet()) {
                // This key is read as an int and CONNECTION_CHANGE as a boolean, so their values
                // print as numbers and true or false.
                if (key == "cn.jpush.android.NOTIFICATION_ID") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
                } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
                } else if (key == "cn.jpush.android.EXTRA") {
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Log.i(TAG, "This message has no Extra data")
                        continue
                    }

                    try {
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it = json.keys()

                        // Unlike onReceive, this lists every key in EXTRA. For example,
                        // {"1":"x","2":"y"} yields two lines.
                        while (it.hasNext()) {
                            val myKey = it.next()
                            Log.d(TAG, "type =" + myKey)
                            Log.d(TAG, "string=" + json.optString(myKey))
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // Malformed EXTRA adds no lines, and the exception itself is not passed to
                        // the log.
                        Log.e(TAG, "Get message extra JSON error!")
                    }

                } else {
                    // The generic get prints each value's toString, and a null value prints as
                    // "null".
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key))
                }
            }
            return sb.toString()
        }
    }
}
