/*
 * Binds a row for a document still on the device: its type, status text, optional load number and
 * upload progress. Rows are made non-interactive when created. update sets every view on each bind
 * so a recycled row keeps nothing from its previous document.
 */
package com.tordevio.app.documents.viewholders

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordevio.app.R
import com.tordevio.sdk.scanning.Document
import com.tordevio.sdk.scanning.DocumentStatus

internal class LocalViewHolder(view: View) : RecyclerView.ViewHolder(view), DocumentViewHolder {

  private val documentType = view.requireViewById<TextView>(R.id.document_type)
  private val status = view.requireViewById<TextView>(R.id.status)
  private val loadNumberLabel = view.requireViewById<TextView>(R.id.label_load_number)
  private val loadNumber = view.requireViewById<TextView>(R.id.load_number)

  private val progressBar = view.requireViewById<ProgressBar>(R.id.progress_upload)

  init {
    view.isEnabled = false
    view.isClickable = false
  }

  fun update(doc: Document, status: DocumentStatus, context: Context) {
    // Falls back to the default type string when the document has none.
    documentType.text = doc.getDocumentTypeString() ?: context.getString(R.string.default_document_type)
    this.status.text = status.description

    // The label and value are shown or hidden together, and each branch sets both so recycled rows
    // stay consistent.
    if (doc.getLoadNumber() != null) {
      loadNumber.visibility = View.VISIBLE
      loadNumberLabel.visibility = View.VISIBLE
      loadNumber.text = doc.getLoadNumber()
    } else {
      loadNumber.visibility = View.GONE
      loadNumberLabel.visibility = View.GONE
    }

    // Progress comes straight from the status, and the bar is made visible on every bind.
    progressBar.progress = status.progress
    progressBar.visibility = View.VISIBLE
  }
}
