// Stand-in for the two Anko extensions the app calls (Anko is not served).
package org.jetbrains.anko

import android.widget.CompoundButton
import android.widget.ImageView

/** Sets the image from a drawable resource; an image view does not keep the id, so there is no read. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource is write-only")
    set(value) = setImageResource(value)

fun CompoundButton.onCheckedChange(listener: (CompoundButton?, Boolean) -> Unit) {
    setOnCheckedChangeListener { button, checked -> listener(button, checked) }
}
