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

  private val thumbnail = view.findViewById<NetworkImageView>(R.id.image_thumbnail)
  private val pageCount = view.findViewById<TextView>(R.id.badge_page_count)
  private val documentType = view.findViewById<TextView>(R.id.document_type)
  private val sentDate = view.findViewById<TextView>(R.id.sent_date)
  private val status = view.findViewById<ImageView>(R.id.icon_status)
  private val lastSentTo = view.findViewById<TextView>(R.id.last_sent_to)
  private val labelConfirmationNumber = view.findViewById<TextView>(R.id.label_confirmation_number)
  private val confirmationNumber = view.findViewById<TextView>(R.id.confirmation_number)
  private val labelLoadNumber: TextView = view.findViewById(R.id.label_load_number)
  private val loadNumber: TextView = view.findViewById(R.id.load_number)
  private val labelBolNumber: TextView = view.findViewById(R.id.label_bol_number)
  private val bolNumber: TextView = view.findViewById(R.id.bol_number)

  private val processingText = view.findViewById<TextView>(R.id.processing_text)

  private val rescanBox: View = view.findViewById(R.id.rescan_box)
  private val rescanText: TextView = view.findViewById(R.id.rescan_text)
  private val rescanIcon: ImageView = view.findViewById(R.id.rescan_icon)


  fun update(doc: SentDocumentResponse.SentDocument, context: Context, imageLoader: ImageLoader) {
    // Thumbnail
    thumbnail.defaultImageResId = R.drawable.ic_holo_light_custom_content_document_large
    // The default image shows while loading and when the URL is null or fails.
    thumbnail.setImageUrl(doc.thumbnailUrl, imageLoader)

    pageCount.text = doc.numberOfPages.toString()

    documentType.text = doc.getDocumentTypeString() ?: context.getString(R.string.default_document_type)

    // A null createdAt clears the text, so a recycled row never keeps an old date.
    sentDate.text = doc.createdAt?.let { formattedDate(it) }

    // With history, the icon shows green only when delivered. Without history, a pending rescan
    // shows red and anything else shows green.
    if (doc.hasHistory) {
      if (doc.isDelivered) {
        setDrawableWithColor(this.status, R.drawable.check_circle, R.color.green)
      } else {
        setDrawableWithColor(this.status, R.drawable.error, R.color.red)
      }
    } else if (doc.hasRescan) {
      setDrawableWithColor(this.status, R.drawable.error, R.color.red)
    } else {
      setDrawableWithColor(this.status, R.drawable.check_circle, R.color.green)
    }

    showOnlyIf(lastSentTo, doc.hasHistory)

    // Prefers the email, then the customer name. Null clears the text.
    lastSentTo.text = doc.lastSentTo?.let { it.email ?: it.customer?.name }

    // The number is shown only when the document has no history.
    doc.confirmationNumber?.let { confirmationNumber ->
      showOnlyIf(labelConfirmationNumber, !doc.hasHistory)
      showOnlyIf(this.confirmationNumber, !doc.hasHistory)
      this.confirmationNumber.text = confirmationNumber
    } ?: run {
      showOnlyIf(labelConfirmationNumber, false)
      showOnlyIf(this.confirmationNumber, false)
      // The display status is written into the field while it stays hidden.
      this.confirmationNumber.text = doc.getDisplayStatus()
    }



    // Shown only when a load number exists and the document is ready. Otherwise both views are
    // hidden, so a recycled row never shows an old value.
    doc.loadNumber?.takeIf { doc.isReady }?.let { loadNum ->

      show(this.labelLoadNumber)
      show(this.loadNumber, loadNum)

    } ?: run {

      hide(this.labelLoadNumber)
      hide(this.loadNumber)
    }

    doc.billOfLadingNumber?.takeIf { doc.isReady }?.let { bolNum ->

      show(this.labelBolNumber)
      show(this.bolNumber, bolNum)

    } ?: run {

      hide(this.labelBolNumber)
      hide(this.bolNumber)
    }

    // Takes the place of the ready-only fields until the document is ready.
    showOnlyIf(processingText, !doc.isReady)

    // The box, text and icon always toggle together.
    showOnlyIf(rescanBox, doc.hasRescan)
    showOnlyIf(rescanText, doc.hasRescan)
    showOnlyIf(rescanIcon, doc.hasRescan)
  }
}
