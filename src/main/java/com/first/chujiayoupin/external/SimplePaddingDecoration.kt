package com.first.chujiayoupin.external

/**
 * A list decoration by groups of rows: its DecorationCallback says which group a row is in and
 * the group's first line.
 */
class SimplePaddingDecoration {
    interface DecorationCallback {
        fun getGroupId(position: Int): Int

        fun getGroupFirstLine(position: Int): String
    }
}
