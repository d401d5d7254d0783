package com.tordevio.app.documents.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tordevio.sdk.scanning.SentDocumentResponse

/**
 * A document counts as having history whenever the field is present, even when it holds no
 * entries.
 */
val SentDocumentResponse.SentDocument.hasHistory: Boolean
    get() = this.history != null

val SentDocumentResponse.SentDocument.hasRescan: Boolean
    get() = this.rescanRequestId != null

val SentDocumentResponse.SentDocument.isDelivered: Boolean
    get() = this.lastSentTo?.lastTransmissionStatus == "delivered"

/**
 * colorId is a color resource id that is resolved here, not a packed color value.
 */
fun ImageView.setDrawableWithColor(drawableId: Int, colorId: Int) {
    this.setImageResource(drawableId)
    this.drawable.setTint(this.context.resources.getColor(colorId, null))
}

/**
 * GONE rather than INVISIBLE, so hidden views take no layout space.
 */
fun View.showOnlyIf(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun TextView.show(text: String) {
    setText(text)
    show()
}
