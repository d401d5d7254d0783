/*
 * Binds the stop weather toggle layout, a RelativeLayout root with a SwitchCompat and a timestamp
 * text view. inflate makes the view unattached, attaches it when asked, and hands it to bind. bind
 * finds both children, reuses the root as weatherToggle, and throws a NullPointerException naming
 * any missing child.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class StopWeatherToggleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat weatherButton;

  @NonNull
  public final TextView weatherTimestamp;

  /**
   * The same object as the root rather than a separately found child.
   */
  @NonNull
  public final RelativeLayout weatherToggle;

  private StopWeatherToggleBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat weatherButton, @NonNull TextView weatherTimestamp,
      @NonNull RelativeLayout weatherToggle) {
    this.rootView = rootView;
    this.weatherButton = weatherButton;
    this.weatherTimestamp = weatherTimestamp;
    this.weatherToggle = weatherToggle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopWeatherToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopWeatherToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView so bind receives the toggle root. A null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.stop_weather_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopWeatherToggleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      SwitchCompat weatherButton = ViewBindings.findChildViewById(rootView, id = R.id.weather_button);
      if (weatherButton == null) {
        break missingId;
      }

      TextView weatherTimestamp = ViewBindings.findChildViewById(rootView, id = R.id.weather_timestamp);
      if (weatherTimestamp == null) {
        break missingId;
      }

      // Taken from the root by cast, so this step can never break out and id stays at the
      // timestamp lookup.
      RelativeLayout weatherToggle = (RelativeLayout) rootView;

      return new StopWeatherToggleBinding((RelativeLayout) rootView, weatherButton,
          weatherTimestamp, weatherToggle);
    }
    // The message names weather_button or weather_timestamp, whichever lookup came back null
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
