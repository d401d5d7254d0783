package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

/**
 * Binds one rescan request row: a thumbnail image inside a frame with a page count badge, and load
 * number and requested time values with their labels, all under a RelativeLayout root. inflate
 * builds the row and calls bind. bind checks seven ids in a fixed order and throws at the first
 * one that is absent. Only after all seven are found is the root cast and the binding built.
 */
public final class ListItemRescanRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badgePageCount;

  /**
   * Volley's NetworkImageView is used here; a view of another class under image_thumbnail fails
   * the implicit cast in bind.
   */
  @NonNull
  public final NetworkImageView imageThumbnail;

  /**
   * ColoredTextView comes from the SDK, and the label views must be of that class for the
   * assignments in bind to succeed.
   */
  @NonNull
  public final ColoredTextView labelLoadNumber;

  @NonNull
  public final ColoredTextView labelRequestedAt;

  /**
   * Frame that holds both the thumbnail and the page count badge, so a caller can adjust the whole
   * thumbnail area through this one field.
   */
  @NonNull
  public final FrameLayout layoutThumbnail;

  @NonNull
  public final TextView loadNumber;

  @NonNull
  public final TextView requestedAt;

  private ListItemRescanRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView badgePageCount, @NonNull NetworkImageView imageThumbnail,
      @NonNull ColoredTextView labelLoadNumber, @NonNull ColoredTextView labelRequestedAt,
      @NonNull FrameLayout layoutThumbnail, @NonNull TextView loadNumber,
      @NonNull TextView requestedAt) {
    this.rootView = rootView;
    this.badgePageCount = badgePageCount;
    this.imageThumbnail = imageThumbnail;
    this.labelLoadNumber = labelLoadNumber;
    this.labelRequestedAt = labelRequestedAt;
    this.layoutThumbnail = layoutThumbnail;
    this.loadNumber = loadNumber;
    this.requestedAt = requestedAt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRescanRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are applied and the row is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRescanRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null for addView; the inflater itself is
    // always told not to attach.
    View root = inflater.inflate(R.layout.list_item_rescan_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRescanRequestBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // Ids are checked alphabetically by resource name: badge, image, both labels, frame, load
      // number, requested at. If several are absent, the earliest one in that order is reported.
      id = R.id.badge_page_count;
      TextView badgePageCount = ViewBindings.findChildViewById(rootView, id);
      if (badgePageCount == null) {
        break missingId;
      }

      id = R.id.image_thumbnail;
      NetworkImageView imageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.label_load_number;
      ColoredTextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.label_requested_at;
      ColoredTextView labelRequestedAt = ViewBindings.findChildViewById(rootView, id);
      if (labelRequestedAt == null) {
        break missingId;
      }

      id = R.id.layout_thumbnail;
      FrameLayout layoutThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (layoutThumbnail == null) {
        break missingId;
      }

      id = R.id.load_number;
      TextView loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      id = R.id.requested_at;
      TextView requestedAt = ViewBindings.findChildViewById(rootView, id);
      if (requestedAt == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after every lookup passes, so a missing child is
      // reported before a root of the wrong type.
      return new ListItemRescanRequestBinding((RelativeLayout) rootView, badgePageCount,
          imageThumbnail, labelLoadNumber, labelRequestedAt, layoutThumbnail, loadNumber,
          requestedAt);
    }
    // A missing requested_at view gives "Missing required view with ID:
    // com.tordevio.app:id/requested_at".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
