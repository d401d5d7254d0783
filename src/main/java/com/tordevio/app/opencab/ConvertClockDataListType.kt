/*
 * Gives Gson the ArrayList<LineItem> type for deserializing a JSON list.
 */
package com.tordevio.app.opencab

import com.tordevio.sdk.loads.dao.LineItem
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class ConvertClockDataListType : TypeToken<ArrayList<LineItem>>() {
}
