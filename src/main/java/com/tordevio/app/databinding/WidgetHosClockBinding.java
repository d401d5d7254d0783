/*
 * Wraps the widget_hos_clock layout. bind finds its two TextViews by id and uses the LinearLayout
 * root both as getRoot and as widgetLayout. inflate builds the tree and passes it to bind.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class WidgetHosClockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hosWidgetText;

  @NonNull
  public final TextView hosWidgetType;

  @NonNull
  public final LinearLayout widgetLayout;

  private WidgetHosClockBinding(@NonNull LinearLayout rootView, @NonNull TextView hosWidgetText,
      @NonNull TextView hosWidgetType, @NonNull LinearLayout widgetLayout) {
    this.rootView = rootView;
    this.hosWidgetText = hosWidgetText;
    this.hosWidgetType = hosWidgetType;
    this.widgetLayout = widgetLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHosClockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHosClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the layout's own root comes back; a non-null parent is required
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_hos_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHosClockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There are only two lookups, so if hos_widget_text is found and hos_widget_type is not, id
      // holds hos_widget_type when the exception is built.
      id = R.id.hos_widget_text;
      TextView hosWidgetText = ViewBindings.findChildViewById(rootView, id);
      if (hosWidgetText == null) {
        break missingId;
      }

      id = R.id.hos_widget_type;
      TextView hosWidgetType = ViewBindings.findChildViewById(rootView, id);
      if (hosWidgetType == null) {
        break missingId;
      }

      // widgetLayout is taken from the root itself instead of being looked up, so it cannot
      // trigger the missing-id error. rootView and widgetLayout therefore refer to the same
      // object.
      LinearLayout widgetLayout = (LinearLayout) rootView;

      return new WidgetHosClockBinding((LinearLayout) rootView, hosWidgetText, hosWidgetType,
          widgetLayout);
    }
    // The message uses the full resource name, such as com.tordevio.app:id/hos_widget_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
