/*
 * Binds activity_new_conversation_form, whose root is a FrameLayout, to fields for a container, a
 * fragment host, an overlay frame and a ColoredProgressBar. inflate inflates the layout detached,
 * adds the root to the parent when asked, and calls bind. bind resolves the four children in a
 * fixed order and throws NullPointerException naming the first one not found.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityNewConversationFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout fragmentForm;

  @NonNull
  public final FrameLayout frameOverlay;

  @NonNull
  public final ColoredProgressBar overlayLoading;

  private ActivityNewConversationFormBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout container, @NonNull FrameLayout fragmentForm,
      @NonNull FrameLayout frameOverlay, @NonNull ColoredProgressBar overlayLoading) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentForm = fragmentForm;
    this.frameOverlay = frameOverlay;
    this.overlayLoading = overlayLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewConversationFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewConversationFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps root as the returned view. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_new_conversation_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewConversationFormBinding bind(@NonNull View rootView) {
    // id always holds the ID of the current lookup, so the error after the block names exactly the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.fragment_form;
      FrameLayout fragmentForm = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_form);
      if (fragmentForm == null) {
        break missingId;
      }

      id = R.id.frame_overlay;
      FrameLayout frameOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frame_overlay);
      if (frameOverlay == null) {
        break missingId;
      }

      id = R.id.overlayLoading;
      // The cast requires the view with R.id.overlayLoading to be a ColoredProgressBar or a
      // subclass of it. Any other view type throws ClassCastException here.
      ColoredProgressBar overlayLoading = (ColoredProgressBar) ViewBindings.findChildViewById(rootView, R.id.overlayLoading);
      if (overlayLoading == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only after every lookup has succeeded. A root of another
      // type therefore fails here with ClassCastException rather than with the missing-view error.
      return new ActivityNewConversationFormBinding((FrameLayout) rootView, container, fragmentForm,
          frameOverlay, overlayLoading);
    }
    // Reached only through a break. The message takes the resource name of the failed ID, such as
    // one ending in id/frame_overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
