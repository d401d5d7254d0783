/*
 * Binds the guest-mode terms alert layout: a LinearLayout root holding two required TextViews, the
 * terms text and the terms link. Both inflate methods end in bind, which looks up the two views
 * beneath the root in order and stops with an exception at the first one missing. The finished
 * binding only holds the three references.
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

/**
 * Provides access to view references through binding.
 */
public final class AlertGuestModeTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guestModeTermsLink;

  @NonNull
  public final TextView guestModeTermsText;

/**
 * Creates the binding.
 */
  private AlertGuestModeTermsBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView guestModeTermsLink, @NonNull final TextView guestModeTermsText) {
    this.rootView = rootView;
    this.guestModeTermsLink = guestModeTermsLink;
    this.guestModeTermsText = guestModeTermsText;
  }

/**
 * Returns outer-most View instance.
 */
@Override
@NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static AlertGuestModeTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static AlertGuestModeTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. Attaching happens
    // next, and it needs a non-null parent whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.alert_guest_mode_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static AlertGuestModeTermsBinding bind(@NonNull View rootView) {
    final TextView guestModeTermsLink;
    // The lookup excludes the root itself. If the link is absent, the exception names its
    // resource, such as a message ending in id/guest_mode_terms_link, and the text view is never
    // looked up.
    guestModeTermsLink = (TextView) ViewBindings.findChildViewById(rootView, R.id.guest_mode_terms_link);
    if (guestModeTermsLink == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.guest_mode_terms_link);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    final TextView guestModeTermsText;
    guestModeTermsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.guest_mode_terms_text);
    if (guestModeTermsText == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.guest_mode_terms_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast happens only after both lookups succeed. A root that is not a LinearLayout
    // throws ClassCastException here, after any missing-view check has passed.
    return new AlertGuestModeTermsBinding((LinearLayout) rootView, guestModeTermsLink,
        guestModeTermsText);
  }
}
