/*
 * Acts as a GlideUrl whose cache key is the URL without its token parameter, so fetches that
 * differ only in token share one cache entry.
 */
package com.sydedor.student.util.glide

import com.bumptech.glide.load.model.GlideUrl

class MyGlideUrl(private val mUrl: String) : GlideUrl(mUrl) {
    override fun getCacheKey(): String {
        return mUrl.replace(findTokenParam(), "")
    }

    private fun findTokenParam(): String {
        val tokenParam = StringBuilder()
        val tokenKey: String = if (mUrl.contains("?token=")) {
            "?token="
        } else {
            "&token="
        }
        val tokenKeyIndex: Int = mUrl.indexOf(tokenKey)
        var nextAndIndex: Int
        if (tokenKeyIndex != -1) {
            nextAndIndex = mUrl.indexOf("&", tokenKeyIndex + 1)
            tokenParam.append(
                if (nextAndIndex != -1) {
                    // For a?x=1&token=t&y=2 this takes token=t&, so the key is a?x=1&y=2. A token
                    // at the end is cut off together with its leading separator.
                    mUrl.substring(tokenKeyIndex + 1, nextAndIndex + 1)
                } else {
                    mUrl.substring(tokenKeyIndex)
                }
            )
        }
        return tokenParam.toString()
    }
}
