/*
 * Binds the resend layout: a LinearLayout root, also exposed as container, holding a required
 * FrameLayout with ID fragment_form. inflate creates the layout detached, optionally attaches it,
 * then calls bind. bind throws a NullPointerException naming fragment_form when that child is
 * absent.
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

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityResendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Required child, so bind never returns with this field null.
   */
  @NonNull
  public final FrameLayout fragmentForm;

  private ActivityResendBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull FrameLayout fragmentForm) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentForm = fragmentForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it after
    // inflating.
    View root = inflater.inflate(R.layout.activity_resend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      // id records this ID so the code after the block can name it if the lookup returns null.
      id = R.id.fragment_form;
      FrameLayout fragmentForm = ViewBindings.findChildViewById(rootView, id);
      if (fragmentForm == null) {
        break missingId;
      }

      return new ActivityResendBinding((LinearLayout) rootView, container, fragmentForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
