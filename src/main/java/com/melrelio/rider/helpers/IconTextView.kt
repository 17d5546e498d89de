package com.melrelio.rider.helpers

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class IconTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        this.createView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.createView()
    }

    private fun createView() {
        // 17 is Gravity.CENTER, i.e. CENTER_VERTICAL (16) | CENTER_HORIZONTAL (1).
        this.gravity = 17
        // The font is loaded anew for every view. The asset must exist or creation throws.
        this.typeface = Typeface.createFromAsset(context.assets, "FontAwesome.otf")
    }
}
