// Stand-in for the JPush client (cn.jpush.android.api, not served by any registry). There is no
// push server to register with: setting an alias always succeeds.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    /** Answers [callback] with code 0 (done), [alias] and [tags]. */
    @JvmStatic
    fun setAliasAndTags(context: Context, alias: String, tags: Set<String>, callback: TagAliasCallback) =
        callback.gotResult(0, alias, tags)
}
