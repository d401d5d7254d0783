/*
 * Bridges JavaScript in a WebView to the app: page scripts call the annotated methods to open
 * HOSActivity or to report the active driver and the clock data. Clock and driver data are parsed
 * with Gson and posted as events on the default EventBus. These methods run on the WebView's
 * JavaScript thread, not the UI thread.
 */
package com.tordevio.app.geotab;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tordevio.app.geotab.event.ActiveDriverEvent;
import com.tordevio.app.geotab.event.DriverClocksEvent;
import com.tordevio.app.inmotion.DriverStatusResponse;
import com.tordevio.app.inmotion.HOSInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

public class WebAppInterface {
  private static final String LOG_TAG = WebAppInterface.class.getName();

  Context mContext;

  WebAppInterface(Context context) {
    this.mContext = context;
  }

  @JavascriptInterface
  public void postMessage() {
    Log.d("eleos.HOSActivity", "Received postMessage()");

    // The intent carries no extras or flags; HOSActivity is started from mContext as it is.
    Intent intent = new Intent(mContext, HOSActivity.class);
    mContext.startActivity(intent);
  }

  @JavascriptInterface
  public void summaryCallback(String result, String driver) {
    Log.d("eleos.HOSActivity", "Received summaryCallback(): " + result + ", " + driver);

    // result must be a JSON object holding a string "name"; malformed JSON or a missing name
    // throws here and no event is posted. driver is only logged.
    JsonObject object = new JsonParser().parse(result).getAsJsonObject();
    String name = object.get("name").getAsString();

    EventBus.getDefault().post(new ActiveDriverEvent(name));
  }

  @JavascriptInterface
  public void clockCallback(String result, String driver) {
    Log.d("eleos.HOSActivity", "retrieveClocks(): " + result + ", " + driver);

    GsonBuilder gsonBuilder = new GsonBuilder();
    // Timestamps in the clock JSON have four fractional-second digits; the fourth is dropped so
    // the remaining three parse as milliseconds with this pattern.
    if (result != null) {
      // For example "T08:15:30.1234+0000" becomes "T08:15:30.123+0000"; with five digits such as
      // ".12345" only the fourth is removed, giving ".1235".
      result = result.replaceAll("(T\\d{2}:\\d{2}:\\d{2}\\.\\d{3})\\d", "$1");
    }
    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    Gson gson = gsonBuilder.create();
    // Gson returns null for a null result, which leads to the fallback branch below.
    DriverStatusResponse response = gson.fromJson(result, DriverStatusResponse.class);

    HOSInfo info;
    // Only parsed data is marked CURRENT; the fallback HOSInfo keeps whatever state its
    // constructor gives it.
    if (response != null) {
      info = new HOSInfo();
      info.setHosItems(response.hoursOfService);
      info.setState(HOSInfo.State.CURRENT);
    } else {
      info = new HOSInfo();
    }

    EventBus.getDefault().post(new DriverClocksEvent(info));
  }
}
