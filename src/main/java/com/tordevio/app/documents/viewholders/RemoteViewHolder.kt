/*
 * Binds a row for a document that was already sent: thumbnail, page count, type, send date, status
 * icon, recipient and reference numbers. Each view's visibility is set in every branch, because
 * recycled rows would otherwise keep the previous document's state. The file also defines status
 * flags derived from the sent document and small view helpers for tinting and for showing or
 * hiding views.
 */
package com.tordevio.app.documents.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.tordevio.app.R
import com.tordevio.sdk.scanning.SentDocumentResponse

internal class RemoteViewHolder(view: View) : RecyclerView.ViewHolder(view), DocumentViewHolder {

  private val thumbnail = view.requireViewById<NetworkImageView>(R.id.image_thumbnail)
  private val pageCount = view.requireViewById<TextView>(R.id.badge_page_count)
  private val documentType = view.requireViewById<TextView>(R.id.document_type)
  private val sentDate = view.requireViewById<TextView>(R.id.sent_date)
  private val status = view.requireViewById<ImageView>(R.id.icon_status)
  private val lastSentTo = view.requireViewById<TextView>(R.id.last_sent_to)
  private val labelConfirmationNumber = view.requireViewById<TextView>(R.id.label_confirmation_number)
  private val confirmationNumber = view.requireViewById<TextView>(R.id.confirmation_number)
  private val labelLoadNumber: TextView = view.requireViewById(R.id.label_load_number)
  private val loadNumber: TextView = view.requireViewById(R.id.load_number)
  private val labelBolNumber: TextView = view.requireViewById(R.id.label_bol_number)
  private val bolNumber: TextView = view.requireViewById(R.id.bol_number)

  private val processingText = view.requireViewById<TextView>(R.id.processing_text)

  private val rescanBox: View = view.requireViewById(R.id.rescan_box)
  private val rescanText: TextView = view.requireViewById(R.id.rescan_text)
  private val rescanIcon: ImageView = view.requireViewById(R.id.rescan_icon)


  fun update(doc: SentDocumentResponse.SentDocument, context: Context, imageLoader: ImageLoader) {
    // Thumbnail
    thumbnail.setDefaultImageResId(R.drawable.ic_holo_light_custom_content_document_large)
    // The thumbnail loads through the shared ImageLoader, and the default drawable shows while it
    // loads or when the URL is null.
    thumbnail.setImageUrl(doc.thumbnailUrl, imageLoader)

    pageCount.text = doc.numberOfPages.toString()

    documentType.text = doc.getDocumentTypeString() ?: context.getString(R.string.default_document_type)

    // A null createdAt clears the text rather than keeping the recycled row's date.
    sentDate.text = doc.createdAt?.let { formattedDate(it) }

    // With history, the icon is a green check only when the last transmission is "delivered" and a
    // red error otherwise. Without history, a pending rescan gives a red error and anything else a
    // green check; for example, no history and no rescan shows green.
    if (doc.hasHistory) {
      if (doc.isDelivered) {
        this.status.setDrawableWithColor(R.drawable.check_circle, R.color.green)
      } else {
        this.status.setDrawableWithColor(R.drawable.error, R.color.red)
      }
    } else if (doc.hasRescan) {
      this.status.setDrawableWithColor(R.drawable.error, R.color.red)
    } else {
      this.status.setDrawableWithColor(R.drawable.check_circle, R.color.green)
    }

    lastSentTo.showOnlyIf(doc.hasHistory)

    // The recipient prefers the email and falls back to the customer name; it is shown only when
    // the document has history.
    lastSentTo.text = doc.lastSentTo?.let { it.email ?: it.customer?.name }

    // The confirmation number shows only for documents without history, and both views are hidden
    // when the number is absent.
    doc.confirmationNumber?.let { confirmationNumber ->
      labelConfirmationNumber.showOnlyIf(!doc.hasHistory)
      this.confirmationNumber.showOnlyIf(!doc.hasHistory)
      this.confirmationNumber.text = confirmationNumber
    } ?: run {
      labelConfirmationNumber.showOnlyIf(false)
      this.confirmationNumber.showOnlyIf(false)
      this.confirmationNumber.text = doc.displayStatus
    }



    // Load and BOL numbers show only when present and the document is ready. The let block returns
    // Unit, so run executes only in the null or not-ready case.
    doc.getLoadNumber()?.takeIf { doc.isReady }?.let { loadNum ->

      this.labelLoadNumber.show()
      this.loadNumber.show(loadNum)

    } ?: run {

      this.labelLoadNumber.hide()
      this.loadNumber.hide()
    }

    doc.getBillOfLadingNumber()?.takeIf { doc.isReady }?.let { bolNum ->

      this.labelBolNumber.show()
      this.bolNumber.show(bolNum)

    } ?: run {

      this.labelBolNumber.hide()
      this.bolNumber.hide()
    }

    // The processing text stands in for the reference numbers until the document is ready.
    processingText.showOnlyIf(!doc.isReady)

    // The rescan box, text and icon all follow hasRescan together.
    rescanBox.showOnlyIf(doc.hasRescan)
    rescanText.showOnlyIf(doc.hasRescan)
    rescanIcon.showOnlyIf(doc.hasRescan)
  }
}

/**
 * History and rescan are plain presence checks on nullable fields.
 */
val SentDocumentResponse.SentDocument.hasHistory: Boolean
    get() = this.history != null

val SentDocumentResponse.SentDocument.hasRescan: Boolean
    get() = this.rescanRequestId != null

/**
 * Exact, case-sensitive match on the last transmission status; a missing recipient counts as not
 * delivered.
 */
val SentDocumentResponse.SentDocument.isDelivered: Boolean
    get() = this.lastSentTo?.lastTransmissionStatus == "delivered"

fun ImageView.setDrawableWithColor(drawableId: Int, colorId: Int) {
    this.setImageResource(drawableId)
    // Tints the drawable just set, resolving the color without a theme.
    this.drawable.setTint(this.context.resources.getColor(colorId, null))
}

/**
 * Uses GONE rather than INVISIBLE, so hidden views take no layout space.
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

/**
 * Sets the text, then makes the view visible.
 */
fun TextView.show(text: String) {
    setText(text)
    show()
}
