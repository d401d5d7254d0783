/*
 * Binds one policy row inside a LinearLayout root: an icon, a mute button, a mute reason edit
 * field, and title and text views grouped under a RelativeLayout. The two inflate overloads build
 * the view tree and delegate to bind. bind resolves six children in a fixed order and throws at
 * the first absent one, naming its resource id. The root is also exposed under a second name, so
 * the binding has two final references to the same LinearLayout.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredEditText;

public final class ListItemPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same LinearLayout as rootView, because bind assigns the cast root here instead of
   * searching for a child.
   */
  @NonNull
  public final LinearLayout layoutManeuverItem;

  @NonNull
  public final ImageView policyIcon;

  @NonNull
  public final RelativeLayout policyLayout;

  @NonNull
  public final ImageButton policyMute;

  /**
   * Assigning the lookup result to this type inserts a cast, so a view of a different class under
   * policy_mute_reason throws ClassCastException in bind.
   */
  @NonNull
  public final ColoredEditText policyMuteReason;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final TextView policyTitle;

  private ListItemPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutManeuverItem, @NonNull ImageView policyIcon,
      @NonNull RelativeLayout policyLayout, @NonNull ImageButton policyMute,
      @NonNull ColoredEditText policyMuteReason, @NonNull TextView policyText,
      @NonNull TextView policyTitle) {
    this.rootView = rootView;
    this.layoutManeuverItem = layoutManeuverItem;
    this.policyIcon = policyIcon;
    this.policyLayout = policyLayout;
    this.policyMute = policyMute;
    this.policyMuteReason = policyMuteReason;
    this.policyText = policyText;
    this.policyTitle = policyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the row gets no container-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; attaching happens through addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPolicyBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // Casting the root first means a root of the wrong type fails with ClassCastException before
      // any id is searched.
      LinearLayout layoutManeuverItem = (LinearLayout) rootView;

      // Children are resolved in the order icon, layout, mute, mute reason, text, title; with both
      // icon and title absent, the icon is named.
      id = R.id.policy_icon;
      ImageView policyIcon = ViewBindings.findChildViewById(rootView, id);
      if (policyIcon == null) {
        break missingId;
      }

      id = R.id.policy_layout;
      RelativeLayout policyLayout = ViewBindings.findChildViewById(rootView, id);
      if (policyLayout == null) {
        break missingId;
      }

      id = R.id.policy_mute;
      ImageButton policyMute = ViewBindings.findChildViewById(rootView, id);
      if (policyMute == null) {
        break missingId;
      }

      id = R.id.policy_mute_reason;
      ColoredEditText policyMuteReason = ViewBindings.findChildViewById(rootView, id);
      if (policyMuteReason == null) {
        break missingId;
      }

      id = R.id.policy_text;
      TextView policyText = ViewBindings.findChildViewById(rootView, id);
      if (policyText == null) {
        break missingId;
      }

      id = R.id.policy_title;
      TextView policyTitle = ViewBindings.findChildViewById(rootView, id);
      if (policyTitle == null) {
        break missingId;
      }

      // The constructor receives the root twice, as rootView and as layoutManeuverItem, so both
      // fields point to the same view.
      return new ListItemPolicyBinding((LinearLayout) rootView, layoutManeuverItem, policyIcon,
          policyLayout, policyMute, policyMuteReason, policyText, policyTitle);
    }
    // If policy_text is absent, the message ends with ":id/policy_text", since getResourceName
    // returns package, type and entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
