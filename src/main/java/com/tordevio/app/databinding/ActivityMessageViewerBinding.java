/*
 * Binds the activity_message_viewer layout, whose ViewFlipper root is also exposed as
 * messageViewerSwitcher. It also binds the layout's error text, loading spinner and ViewPager
 * children. All three children are required. bind looks them up in that order and, at the first
 * one missing, throws a NullPointerException carrying its resource name.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityMessageViewerBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final TextView messageLoadError;

  @NonNull
  public final ColoredProgressBar messageViewLoading;

  @NonNull
  public final ViewFlipper messageViewerSwitcher;

  @NonNull
  public final ViewPager pager;

  private ActivityMessageViewerBinding(@NonNull ViewFlipper rootView,
      @NonNull TextView messageLoadError, @NonNull ColoredProgressBar messageViewLoading,
      @NonNull ViewFlipper messageViewerSwitcher, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.messageLoadError = messageLoadError;
    this.messageViewLoading = messageViewLoading;
    this.messageViewerSwitcher = messageViewerSwitcher;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the flipper root, not the parent.
    View root = inflater.inflate(R.layout.activity_message_viewer, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageViewerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so leaving the block reports the view that
    // failed; for example, a missing pager leaves id set to R.id.pager.
    missingId: {
      id = R.id.messageLoadError;
      TextView messageLoadError = ViewBindings.findChildViewById(rootView, id);
      if (messageLoadError == null) {
        break missingId;
      }

      id = R.id.messageViewLoading;
      ColoredProgressBar messageViewLoading = ViewBindings.findChildViewById(rootView, id);
      if (messageViewLoading == null) {
        break missingId;
      }

      // The switcher is the root itself. A root that is not a ViewFlipper throws
      // ClassCastException here, after the two lookups above succeed.
      ViewFlipper messageViewerSwitcher = (ViewFlipper) rootView;

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new ActivityMessageViewerBinding((ViewFlipper) rootView, messageLoadError,
          messageViewLoading, messageViewerSwitcher, pager);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
