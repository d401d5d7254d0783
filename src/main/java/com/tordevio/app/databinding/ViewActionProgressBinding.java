/*
 * Binds the view_action_progress layout: a ConstraintLayout root that holds a ProgressBar, an
 * ImageView and a TextView. The inflate overloads inflate the layout detached, optionally add it
 * to the parent, and pass the root to bind. bind looks up the three children in order and throws
 * naming the first missing one. The layout's own root becomes the fourth exposed view, with no
 * lookup of its own.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/** The view binding for {@code view_action_progress.xml}. */
public final class ViewActionProgressBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ProgressBar actionProgressIndicator;

  @NonNull public final ImageView messageSentIcon;

  @NonNull public final TextView progressText;

  /**
   * Holds the same object as rootView; bind assigns it from the root rather than from a child
   * lookup.
   */
  @NonNull public final ConstraintLayout viewActionProgress;

  private ViewActionProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar actionProgressIndicator, @NonNull ImageView messageSentIcon,
      @NonNull TextView progressText, @NonNull ConstraintLayout viewActionProgress) {
    this.rootView = rootView;
    this.actionProgressIndicator = actionProgressIndicator;
    this.messageSentIcon = messageSentIcon;
    this.progressText = progressText;
    this.viewActionProgress = viewActionProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root; the following step
    // attaches it when asked.
    View root = inflater.inflate(R.layout.view_action_progress, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionProgressBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that it still holds the failing ID when the labeled block is
    // left by break.
    int id;
    missingId: {
      id = R.id.action_progress_indicator;
      // Returns null when no child has this ID, which sends control to the throw. A view of the
      // wrong class fails the assignment with ClassCastException.
      ProgressBar actionProgressIndicator = ViewBindings.findChildViewById(rootView, R.id.action_progress_indicator);
      if (actionProgressIndicator == null) {
        break missingId;
      }

      id = R.id.message_sent_icon;
      ImageView messageSentIcon = ViewBindings.findChildViewById(rootView, R.id.message_sent_icon);
      if (messageSentIcon == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, R.id.progress_text);
      if (progressText == null) {
        break missingId;
      }

      // Needs no check: the root is never null here, but a root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      ConstraintLayout viewActionProgress = (ConstraintLayout) rootView;

      // Passes the root twice, once as rootView and once as viewActionProgress.
      return new ViewActionProgressBinding((ConstraintLayout) rootView, actionProgressIndicator,
          messageSentIcon, progressText, viewActionProgress);
    }
    // Resolves the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
