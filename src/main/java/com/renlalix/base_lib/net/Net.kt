package com.renlalix.base_lib.net

import android.arch.lifecycle.Lifecycle
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.model.CoockieData
import com.renlalix.base_lib.model.RepModel
import com.renlalix.base_lib.util.ToastUtil
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Host of the service interfaces that carry no @ApiPath. */
const val MAIN_HOST = "http://api.shop.example/"

private val retrofits = HashMap<String, Retrofit>()

/** Sends the session cookies with each request and keeps the ones the server sets. */
private val client by lazy {
    OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        CoockieData.header()?.let { request.header("Cookie", it) }
        val response = chain.proceed(request.build())
        response.headers("Set-Cookie").forEach { CoockieData.set(it) }
        response
    }.build()
}

/**
 * The Retrofit service of clazz. Its host is the system property shop.api.host when set, else the
 * interface's @ApiPath, else MAIN_HOST. JSON names are PascalCase (orderNo is "OrderNo").
 */
fun <T> load(clazz: Class<T>): T {
    var host = System.getProperty("shop.api.host")?.takeIf { it.isNotEmpty() }
            ?: clazz.getAnnotation(ApiPath::class.java)?.value ?: MAIN_HOST
    if (!host.endsWith("/")) host += "/"
    val retrofit = synchronized(retrofits) {
        retrofits.getOrPut(host) {
            Retrofit.Builder().baseUrl(host).client(client)
                    .addConverterFactory(GsonConverterFactory.create(
                            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()))
                    .build()
        }
    }
    return retrofit.create(clazz)
}

infix fun <T> Any?.load(clazz: Class<T>): T = com.renlalix.base_lib.net.load(clazz)

/** The caller (a screen, or a coroutine in it) does not change the service. */
@JvmName("loadFor")
fun <T> load(caller: Any?, clazz: Class<T>): T = load(clazz)

@JvmName("loadOf")
fun <T> Class<T>.load(): T = load(this)

inline fun <reified T> load(): T = load(T::class.java)

/**
 * The screen in front while it is resumed; a screen still being created (BApplication.currentActivity
 * is then the one it covers) gets no loading dialog.
 */
internal fun frontActivity(): BaseActivity? =
        BApplication.currentActivity?.takeIf { it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }

/** Shows the loading dialog of the screen in front. */
internal fun showLoading() {
    frontActivity()?.let { it.runOnUiThread { it.showDialog() } }
}

internal fun toastFail(errorInfo: String?) {
    val activity = BApplication.currentActivity
    if (activity != null && !errorInfo.isNullOrEmpty()) ToastUtil.toast(activity, errorInfo!!)
}

/**
 * Sends the request with the loading dialog; callback sets onSuccess / onFail. A failure it does
 * not handle shows the server's message; either way the dialog closes.
 */
fun <T : RepModel> Call<T>.to(callback: CallBack<T>.() -> Unit) {
    showLoading()
    enqueue(CallBack<T>().apply {
        onSuccess { }
        onFail { _, errorInfo -> toastFail(errorInfo) }
        callback()
    })
}

@JvmName("toOf")
fun <T : RepModel> to(call: Call<T>, callback: CallBack<T>.() -> Unit) = call.to(callback)

/** As to, with only a success handler; the answer is both its receiver and its argument. */
infix fun <T : RepModel> Call<T>.call(success: T.(T) -> Unit) = to { onSuccess { it.success(it) } }

@JvmName("callOf")
fun <T : RepModel> call(call: Call<T>, success: T.(T) -> Unit) = call.call(success)

/** As to, in the background: no loading dialog, and only the handlers set run. */
fun <T : RepModel> Call<T>.backTo(callback: CallBack<T>.() -> Unit) {
    enqueue(CallBack<T>().apply(callback))
}

fun <T : RepModel> Call<T>.back(success: T.(T) -> Unit) = backTo { onSuccess { it.success(it) } }

/**
 * Sends the request as a step of the netQueue running it: after success runs, its Next starts the
 * queue's next step. A failure shows the server's message (or goes to fail, when given) and ends
 * the queue.
 */
fun <T : RepModel> Call<T>.callNext(success: T.() -> Unit) = callNext(null, success)

fun <T : RepModel> Call<T>.callNext(fail: ((String?, String?) -> Unit)?, success: T.() -> Unit) {
    val queue = NetQueue.current
    queue?.pending = true
    enqueue(CallBack2<T>().apply {
        onSuccess {
            queue?.awaiting = it
            it.success()
        }
        onFail { errorCode, errorInfo ->
            fail?.invoke(errorCode, errorInfo) ?: toastFail(errorInfo)
            queue?.stop()
        }
    })
}

@JvmName("callNextOf")
fun <T : RepModel> callNext(call: Call<T>, success: T.() -> Unit) = call.callNext(success)
