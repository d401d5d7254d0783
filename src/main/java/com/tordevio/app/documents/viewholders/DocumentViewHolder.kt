/*
 * Gives document rows one date formatter. Times from today show as a clock time and others as a
 * numeric date.
 */
package com.tordevio.app.documents.viewholders

import android.text.format.DateUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal interface DocumentViewHolder {

  fun formattedDate(date: Date): String {
    return if (DateUtils.isToday(date.time)) {
      todayFormat.format(date)
    } else {
      notTodayFormat.format(date)
    }
  }

  companion object {

    /**
     * Both formatters are created lazily and shared by every holder, so the locale is read once
     * and later locale changes are not picked up. For example, 14:05 today becomes 2:05 PM in an
     * English locale.
     */
    private val todayFormat: SimpleDateFormat by lazy {
      SimpleDateFormat("h:mm a", Locale.getDefault(Locale.Category.FORMAT))
    }
    private val notTodayFormat: SimpleDateFormat by lazy {
      SimpleDateFormat("MM/dd/yy", Locale.getDefault(Locale.Category.FORMAT))
    }
  }
}
