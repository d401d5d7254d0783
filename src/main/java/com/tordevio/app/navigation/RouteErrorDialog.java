/*
 * Shows a cancelable route-failure alert whose message and buttons depend on the RouteManager
 * status, an optional override message and whether a route polyline came back. onCreate picks the
 * text, adds a retry or route-anyway positive button and a cancel button, each forwarding to the
 * Callback from setCallback and then closing the dialog. show() also logs a ROUTE_ERROR analytics
 * event tagged with the error name.
 */
package com.tordevio.app.navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.routing.RouteManager;

import java.util.HashMap;

public class RouteErrorDialog extends AlertDialog {
    /**
     * At most one method fires per button press, and none fires when the dialog is closed by back
     * press or outside touch.
     */
    public interface Callback {
        void onRetry();
        void onCancel();
        void onRouteAnyway();
    }

    private Callback mCallback;
    private RouteManager.RouteApiStop mResult;
    private RouteManager.Status mError;
    private String mMessage;
    private boolean mHasAvoids;

    public RouteErrorDialog(Context context,
                            RouteManager.RouteApiStop result,
                            RouteManager.Status error,
                            boolean hasAvoids,
                            String message) {
        super(context);
        mResult = result;
        mError = error;
        mHasAvoids = hasAvoids;
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(getContext().getResources().getString(R.string.nav_sorry));
        boolean retry = false;
        String message = getContext().getResources().getString(R.string.error_route_message);
        Resources res = getContext().getResources();
        // A null error keeps the generic message; NETWORK_ERROR selects the connectivity text and
        // enables retry, SERVER_ERROR the disconnected-options text, and any other status is
        // formatted into the message by its enum name.
        if (mError != null) {
            switch (mError) {
            case NETWORK_ERROR:
                message = res.getString(R.string.error_route_no_connectivity);
                retry = true;
                break;
            case SERVER_ERROR:
                message = res.getString(R.string.error_route_graph_disconnected_options);
                break;
            default:
                message = res.getString(R.string.error_route_message_with_code,
                                              mError.name());
            }
        }
        // A caller-supplied message replaces every status-derived text, but retry is still decided
        // by the status alone.
        if (mMessage != null) {
            message = mMessage;
        }
        setMessage(message);
        setCancelable(true);
        // Retry and route-anyway share the positive slot, so a network error never offers routing
        // anyway, even when a polyline exists.
        if (retry) {
            setButton(AlertDialog.BUTTON_POSITIVE,
                      getContext().getResources().getString(R.string.nav_retry),
                      (dialog, which) -> {
                          // With no callback set, the press only closes the dialog.
                          if (mCallback != null) {
                              mCallback.onRetry();
                          }
                          if (isShowing()) {
                              cancel();
                          }
                      }
                      );
        } else {
            if (hasResult()) {
                setButton(AlertDialog.BUTTON_POSITIVE,
                        res.getString(R.string.nav_route_anyway),
                        (dialog, which) -> {
                            if (mCallback != null) {
                                mCallback.onRouteAnyway();
                            }
                            if (isShowing()) {
                                cancel();
                            }
                        }
                );
            }
        }
        setButton(AlertDialog.BUTTON_NEGATIVE,
                  getContext().getResources().getString(R.string.nav_cancel),
                  (dialog, which) -> {
                      if (mCallback != null) {
                          mCallback.onCancel();
                      }
                      if (isShowing()) {
                          cancel();
                      }
                  });

        // Message and buttons are set before the superclass onCreate, which builds the dialog's
        // content from them.
        super.onCreate(savedInstanceState);
    }

    /**
     * True only when a result exists and its polyline is non-null.
     */
    private boolean hasResult() {
        return mResult != null && mResult.getPolyline() != null;
    }

    @Override
    public void show() {
        super.show();
        // The map stays empty when there is no error status, so the event is still logged, just
        // without a type.
        HashMap eventData = new HashMap<>();
        if (mError != null) {
            eventData.put("ROUTE_ERROR_TYPE", mError.name());
        }
        Analytics.logEvent(Analytics.NavigationEvent.ROUTE_ERROR, eventData);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
