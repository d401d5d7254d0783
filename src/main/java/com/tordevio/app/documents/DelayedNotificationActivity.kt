/*
 * Pass-through screen opened from the pending-upload notification. It starts the document list,
 * reusing an instance already on top of the stack, then finishes itself so it leaves no entry in
 * the back stack.
 */
package com.tordevio.app.documents

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class DelayedNotificationActivity
  : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // show the document list activity
    val documentsIntent = Intent(this, DocumentListActivity::class.java)
    documentsIntent.addFlags(
      Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    startActivity(documentsIntent)
    finish()
  }
}
