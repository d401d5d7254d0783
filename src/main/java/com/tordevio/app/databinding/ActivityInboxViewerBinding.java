/*
 * Binds the activity_inbox_viewer layout, rooted in a DrawerLayout, to typed fields: a list, an
 * empty-state text, a status row with its text and last-updated label, and two progress views.
 * inflate creates the tree and hands its root to bind. bind finds seven children by id, two by
 * framework ids from android.R and five by the app's own ids. If any of the seven is absent, bind
 * throws a NullPointerException that names it. None is optional, so every field of a returned
 * binding is set.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityInboxViewerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as the private rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Found by the platform id android.R.id.empty, not an app id, so the layout must declare it with
   * that id.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView inboxLastUpdated;

  @NonNull
  public final ColoredProgressBar inboxProgress;

  @NonNull
  public final LinearLayout inboxStatus;

  @NonNull
  public final TextView inboxStatusText;

  @NonNull
  public final FrameLayout initialInboxProgress;

  /**
   * Found by android.R.id.list; like empty, it relies on a framework id.
   */
  @NonNull
  public final ListView list;

  private ActivityInboxViewerBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView empty,
      @NonNull TextView inboxLastUpdated, @NonNull ColoredProgressBar inboxProgress,
      @NonNull LinearLayout inboxStatus, @NonNull TextView inboxStatusText,
      @NonNull FrameLayout initialInboxProgress, @NonNull ListView list) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.empty = empty;
    this.inboxLastUpdated = inboxLastUpdated;
    this.inboxProgress = inboxProgress;
    this.inboxStatus = inboxStatus;
    this.inboxStatusText = inboxStatusText;
    this.initialInboxProgress = initialInboxProgress;
    this.list = list;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInboxViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInboxViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; the root is attached by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_inbox_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInboxViewerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Because this is a framework id, getResourceName in the failure path yields a name in the
      // android package, e.g. android:id/empty, rather than in the app package.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // The app ids here are spelled in camelCase, so R.id carries exactly these names, e.g.
      // inboxLastUpdated.
      id = R.id.inboxLastUpdated;
      TextView inboxLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (inboxLastUpdated == null) {
        break missingId;
      }

      id = R.id.inboxProgress;
      ColoredProgressBar inboxProgress = ViewBindings.findChildViewById(rootView, id);
      if (inboxProgress == null) {
        break missingId;
      }

      id = R.id.inboxStatus;
      LinearLayout inboxStatus = ViewBindings.findChildViewById(rootView, id);
      if (inboxStatus == null) {
        break missingId;
      }

      id = R.id.inboxStatusText;
      TextView inboxStatusText = ViewBindings.findChildViewById(rootView, id);
      if (inboxStatusText == null) {
        break missingId;
      }

      id = R.id.initialInboxProgress;
      FrameLayout initialInboxProgress = ViewBindings.findChildViewById(rootView, id);
      if (initialInboxProgress == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the DrawerLayout cast was already done at
      // the top of the block.
      return new ActivityInboxViewerBinding((DrawerLayout) rootView, drawerLayout, empty,
          inboxLastUpdated, inboxProgress, inboxStatus, inboxStatusText, initialInboxProgress, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
