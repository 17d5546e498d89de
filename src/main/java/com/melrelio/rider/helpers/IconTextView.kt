/*
 * Text view that centres its text and draws it with the FontAwesome.otf font from the app assets,
 * so icon glyphs can be set as text.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class IconTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        this.createView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.createView()
    }

    private fun createView() {
        this.gravity = Gravity.CENTER
        // The font is loaded from assets again for every view created. createFromAsset throws a
        // RuntimeException if the asset is not present.
        this.typeface = Typeface.createFromAsset(context.assets, "FontAwesome.otf")
    }
}
