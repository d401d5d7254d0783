/*
 * Fills one stop row with the stop's label, current-stop highlight, name, address, marker icon,
 * map and navigation buttons, and action buttons. displayStop does all the binding in one pass. It
 * reads flags from the Load, the Stop and the Application to choose what is visible, and each
 * control is set to either VISIBLE or GONE so a reused row keeps nothing from an earlier bind.
 * formatAddress builds the address text for that pass. findDestination picks the last stop of the
 * load's sorted list.
 */
package com.tordevio.app.loads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.action.ActionUtil;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.util.res.ResourceManager;

import java.util.Arrays;
import java.util.List;

public class StopViewHelper {

  /**
   * The fully qualified class name is the log tag; it is used only for the debug line written when
   * stop actions are rebuilt.
   */
  private static final String LOG_TAG = StopViewHelper.class.getName();

  /**
   * stopView must already contain every child ID looked up here, since each findViewById result is
   * used without a null check. Visibility is set on both sides of every branch because the same
   * row view may be bound again for a different stop.
   */
  public static void displayStop(
      final Activity activity,
      final ResourceManager resourceManager,
      final Load load,
      final Stop stop,
      View stopView) {
    // Dashboard callers get the plain marker drawables and never the edit menu; every other
    // activity gets the "_unselected" marker variants.
    final boolean isDashboard = (activity instanceof DashboardActivity);

    View stopCurrentIndicator = stopView.findViewById(R.id.stop_current_indicator);

    View menuIcon = stopView.findViewById(R.id.stop_menu_icon);

    // Tablet flag is read but not used
    stopView.getResources().getBoolean(R.bool.is_tablet);

    if (isDashboard) {
      // Disable menu on active, top-of-list, stops
      menuIcon.setVisibility(View.GONE);
    } else if (stop.isUserStop() && !stop.getPreventLocationChanges() && load.isTripPlannerEnabled()) {
      // This is an editable stop
      menuIcon.setVisibility(View.VISIBLE);
    } else {
      menuIcon.setVisibility(View.GONE);
    }

    // Prefer the stop type label, fall back to the stop type
    String label;
    // A label that is only whitespace counts as missing, so a label of "   " falls back to the raw
    // stop type.
    if (stop.getStopTypeLabel() != null && stop.getStopTypeLabel().trim().length() > 0) {
      label = stop.getStopTypeLabel();
    } else {
      label = stop.getStopType();
    }

    TextView labelView = stopView.findViewById(R.id.label_stop);

    labelView.setText(label);

    // getCurrent returns a Boolean that is checked for null first, so a missing value means "not
    // current" instead of failing on unboxing; non-current rows get a transparent indicator, which
    // clears a highlight left from an earlier bind.
    if (stop.getCurrent() != null && stop.getCurrent()) {
      stopCurrentIndicator.setBackgroundColor(
          labelView.getResources().getColor(R.color.current_dispatch));
    } else {
      stopCurrentIndicator.setBackgroundColor(
          labelView.getResources().getColor(android.R.color.transparent));
    }

    // Set name
    TextView nameView = stopView.findViewById(R.id.stop_name);
    nameView.setText(stop.getName());

    // Set address
    TextView addressView = stopView.findViewById(R.id.stop_address);
    addressView.setText(formatAddress(stop));

    ImageButton stopMapButton = stopView.findViewById(R.id.button_stop_map);
    ImageButton navigationButton = stopView.findViewById(R.id.button_navigation);
    ImageView stopToggleIcon = stopView.findViewById(R.id.stop_icon);

    // The checks run in this order: user stop, then first stop, then last stop, then any other
    // stop. A user stop that is also first therefore keeps the user marker. For example, a
    // non-user last stop shown outside the dashboard gets poi_marker_end_unselected.
    if (stop.isUserStop()) {
      if (isDashboard) {
        stopToggleIcon.setImageDrawable(
            stopToggleIcon.getResources().getDrawable(R.drawable.poi_marker_user));
      } else {
        stopToggleIcon.setImageDrawable(
            stopToggleIcon.getResources().getDrawable(R.drawable.poi_marker_user_unselected));
      }
    } else {
      if (load.isFirstStop(stop)) {
        if (isDashboard) {
          stopToggleIcon.setImageDrawable(
              stopToggleIcon.getResources().getDrawable(R.drawable.poi_marker_start));
        } else {
          stopToggleIcon.setImageDrawable(
              stopToggleIcon.getResources().getDrawable(R.drawable.poi_marker_start_unselected));
        }
      } else if (load.isLastStop(stop)) {
        if (isDashboard) {
          stopToggleIcon.setImageDrawable(
              stopToggleIcon.getResources().getDrawable(R.drawable.poi_marker_end));
        } else {
          stopToggleIcon.setImageDrawable(
              stopToggleIcon.getResources().getDrawable(R.drawable.poi_marker_end_unselected));
        }
      } else {
        int drawableRes;

        if (isDashboard) {
          drawableRes = R.drawable.poi_marker;
        } else {
          drawableRes = R.drawable.poi_marker_unselected;
        }

        stopToggleIcon.setImageDrawable(stopToggleIcon.getResources().getDrawable(drawableRes));
      }
    }

    // Setup the mapicon and button
    boolean hasLatLng = stop.hasLatLng();
    // Here the trip planner counts as enabled only when the application also has provider
    // credentials, unlike the menu check above, which reads the load flag alone.
    boolean hasProviderCredentials =
        ((Application) activity.getApplication()).hasHereCredentials();
    boolean tripPlannerEnabled = hasProviderCredentials && load.isTripPlannerEnabled();

    // There are three outcomes: coordinates without the planner show only the map button;
    // coordinates with the planner show only the marker; no coordinates hide both, whatever the
    // planner state.
    if (hasLatLng && !tripPlannerEnabled) {
      stopMapButton.setVisibility(View.VISIBLE);
      stopToggleIcon.setVisibility(View.GONE);

      // Set onclick listener for the map button
      final String label2 = label;
      stopMapButton.setOnClickListener(
          v -> {
            // The map screen receives the stop name, the resolved label, the coordinates and the
            // current-location flag as extras; the analytics event is logged before the activity
            // starts.
            Intent intent = new Intent(activity, StopMapActivity.class);
            intent.putExtra("LABEL", stop.getName());
            intent.putExtra("STOP_TYPE_LABEL", label2);
            intent.putExtra("LATITUDE", stop.getLocation().getLatitude());
            intent.putExtra("LONGITUDE", stop.getLocation().getLongitude());
            intent.putExtra("SHOW_CURRENT_LOCATION", stop.getShowCurrentLocation());

            Analytics.logEvent(Analytics.LoadsEvent.STOP_LAUNCH_MAP);

            activity.startActivity(intent);
          });
    } else if (hasLatLng && tripPlannerEnabled) {
      stopToggleIcon.setVisibility(View.VISIBLE);
      stopMapButton.setVisibility(View.GONE);
    } else {
      stopToggleIcon.setVisibility(View.GONE);
      stopMapButton.setVisibility(View.GONE);
    }

    // Navigation is offered only outside the trip planner and when the stop allows it
    if (hasLatLng
        && hasProviderCredentials
        && !stop.getPreventNavigation()
        && !stop.isVia()
        && !tripPlannerEnabled) {
      // Via stops and stops flagged to prevent navigation never get this button, even when they
      // have coordinates and credentials.
      navigationButton.setVisibility(View.VISIBLE);

      navigationButton.setOnClickListener(
          v -> {
            Intent intent = new Intent(activity, NavigationActivity.class);
            Application application = (Application) activity.getApplicationContext();
            // If navigation is already headed to this stop, the activity is started with no
            // destination bundle so the session resumes. Otherwise a new destination bundle is
            // sent and a result is requested. The event logged is "restart" when another
            // destination is active and "launch" when nothing is navigating.
            if (!application.isNavigating(stop)) {
              Bundle bundle = new Bundle();
              bundle.putParcelable("ARG_DESTINATION", stop);
              bundle.putString("ARG_LOAD_ID", load.getId());
              bundle.putString("ARG_LOAD_VERSION_UUID", load.getLoadVersionUuid());
              intent.putExtra("ARG_BUNDLE", bundle);
              if (application.isNavigating()) {
                Analytics.logEvent(Analytics.NavigationEvent.RESTART_NAVIGATION);
              } else {
                Analytics.logEvent(Analytics.LoadsEvent.STOP_LAUNCH_NAVIGATION);
              }
              activity.startActivityForResult(intent, LoadDetailActivity.NAVIGATION_RESULT_ID);
            } else {
              Analytics.logEvent(Analytics.NavigationEvent.RESUME_NAVIGATION);
              activity.startActivity(intent);
            }

            // The slide transition runs after either branch, for both a resume and a new start.
            activity.overridePendingTransition(
                R.anim.slide_in_left, R.anim.slide_out_left);
          });

    } else {
      navigationButton.setVisibility(View.GONE);
    }

    View actionLayout = stopView.findViewById(R.id.stop_action_layout);

    // A null or empty action array hides the whole action block.
    if (stop.getActions() != null && stop.getActions().length > 0) {
      Log.d(LOG_TAG, "Updating stop actions: " + stop.getActions().length);

      TableLayout table = actionLayout.findViewById(R.id.action_layout);

      // Old buttons are cleared before new ones are added, so rebinding a row does not stack
      // duplicate actions.
      table.removeAllViews();

      ActionUtil.addActionButtons(
          activity,
          actionLayout,
          Arrays.asList(stop.getActions()),
          resourceManager,
          load,
          stop,
          2);

      actionLayout.setVisibility(View.VISIBLE);
    } else {
      actionLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Null parts are skipped; the city is also skipped when it is empty. For example, "12 Main St",
   * "Springfield", "IL" and "62701" give "12 Main St\nSpringfield, IL 62701", and a null state
   * gives "12 Main St\nSpringfield, 62701".
   */
  private static String formatAddress(Stop stop) {
    StringBuilder addressText = new StringBuilder();

    if (stop.getAddress() != null) {
      addressText.append(stop.getAddress());
      addressText.append("\n");
    }

    if (stop.getCity() != null && stop.getCity().length() > 0) {
      addressText.append(stop.getCity());
      addressText.append(", ");
    }

    if (stop.getState() != null) {
      addressText.append(stop.getState());
      addressText.append(" ");
    }

    if (stop.getPostalCode() != null) {
      addressText.append(stop.getPostalCode());
    }

    return addressText.toString();
  }

  /**
   * The load must have at least one stop: with an empty list, get(-1) throws
   * IndexOutOfBoundsException.
   */
  public static Stop findDestination(Load load) {
    List<Stop> stops = load.getSortedStopList();
    return stops.get(stops.size() - 1);
  }
}
