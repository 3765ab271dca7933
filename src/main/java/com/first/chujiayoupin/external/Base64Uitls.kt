package com.first.chujiayoupin.external

import android.util.Base64

/**
 * Description  base64
 */
class Base64Uitls {
    /**
     * @param string to decode string
     * @return the decoded string, or the input if it is not valid base64
     */
    fun decode(string: String): String {
        val str: String = string.trim().replace("\u2006", "").replace(" ", "")
        // Valid NO_WRAP base64 has a length divisible by 4, so any other length returns the input
        // unchanged.
        if (str.length % 4 != 0) return string
        val decode = try {
            Base64.decode(str, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            return string
        }
        val s = String(decode, Charsets.UTF_8)

        // Bytes that are not valid UTF-8 become replacement characters, so re-encoding them no
        // longer matches and the input is returned.
        val bytes = s.toByteArray(Charsets.UTF_8)
        val encodeToString = Base64.encodeToString(bytes, Base64.NO_WRAP)
        //再次base64检验
        return if (encodeToString == str) s else string
    }

    fun encodeToString(str: String): String {
        val bytes = str.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
