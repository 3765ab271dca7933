package com.renlalix.base_lib.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/** A text cut to four lines until tapped; a tap shows it whole, another cuts it again. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    private var expanded = false

    init {
        ellipsize = TextUtils.TruncateAt.END
        show(false)
        setOnClickListener { show(!expanded) }
    }

    private fun show(expanded: Boolean) {
        this.expanded = expanded
        maxLines = if (expanded) Int.MAX_VALUE else 4
    }

    /**
     * Sets the text of a recycled row, cut (state 0) or whole (any other state). width is the row
     * width the caller measured; the view lays the text out in its own width.
     */
    fun updateForRecyclerView(text: CharSequence?, width: Int, state: Int) {
        this.text = text
        show(state != 0)
    }
}
