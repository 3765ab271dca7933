// Stand-in for the JPush client's alias callback (cn.jpush.android.api, not served by any
// registry).
package cn.jpush.android.api

/** Answer to setAliasAndTags: [code] 0 means done. */
interface TagAliasCallback {
    fun gotResult(code: Int, alias: String?, tags: Set<String>?)
}

/** Builds the callback from a lambda: `TagAliasCallback { code, alias, tags -> }`. */
fun TagAliasCallback(answer: (code: Int, alias: String?, tags: Set<String>?) -> Unit): TagAliasCallback =
    object : TagAliasCallback {
        override fun gotResult(code: Int, alias: String?, tags: Set<String>?) = answer(code, alias, tags)
    }
