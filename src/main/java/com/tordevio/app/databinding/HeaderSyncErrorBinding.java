/*
 * Binds the sync-error header. Its LinearLayout root is exposed both through getRoot and as the
 * loadListSyncError field, and it contains one required label_error TextView. inflate loads
 * header_sync_error and passes the root to bind. bind throws a NullPointerException naming
 * label_error if that view is absent.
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

public final class HeaderSyncErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelError;

  /**
   * Holds the same object as rootView, so changes made through either reference act on one view.
   */
  @NonNull
  public final LinearLayout loadListSyncError;

  private HeaderSyncErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView labelError,
      @NonNull LinearLayout loadListSyncError) {
    this.rootView = rootView;
    this.labelError = labelError;
    this.loadListSyncError = loadListSyncError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderSyncErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderSyncErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the header's own root rather than parent.
    View root = inflater.inflate(R.layout.header_sync_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSyncErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is the only id looked up, so it is the only one that can appear in the exception.
      id = R.id.label_error;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
        break missingId;
      }

      // Obtained by casting the root rather than by lookup, so it needs no null check and cannot
      // break out of the block.
      LinearLayout loadListSyncError = (LinearLayout) rootView;

      return new HeaderSyncErrorBinding((LinearLayout) rootView, labelError, loadListSyncError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
