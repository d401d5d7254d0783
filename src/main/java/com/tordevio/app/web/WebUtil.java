package com.tordevio.app.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Helpers shared by the app's web screens.
 */
public class WebUtil {

  /**
   * Gives the WebView a hardware layer when its window is hardware accelerated, and a software
   * layer otherwise: a WebView in a window without hardware acceleration can draw blank or
   * flicker unless it renders in software.
   */
  public static void handleHardwareAcceleration(WebView view) {
    Activity activity = findActivity(view.getContext());
    boolean accelerated = activity != null && activity.getWindow() != null
        && (activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0;

    view.setLayerType(accelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
  }

  private static Activity findActivity(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }
}
