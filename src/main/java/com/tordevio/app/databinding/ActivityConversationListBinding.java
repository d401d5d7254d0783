/*
 * Gives typed access to the activity_conversation_list layout, rooted at a DrawerLayout. bind
 * requires the conversation container, shadow, update container and update time views. It treats
 * the detail container and the drawer tab layout as optional, leaving those fields null when the
 * inflated variant lacks them. The drawer tab layout, when present, is wrapped in its own
 * DrawerTabLayoutBinding, so callers reach its views through that nested binding.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActivityConversationListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout conversationContainer;

  /**
   * Null whenever the inflated layout has no conversation_detail_container; callers must check
   * before use.
   */
  @Nullable
  public final FrameLayout conversationDetailContainer;

  /**
   * Same object as rootView, since the drawer is the root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when no drawer_tab_layout view exists; otherwise a nested binding over that view.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final View shadow;

  @NonNull
  public final LinearLayout updateContainer;

  @NonNull
  public final TextView updateTime;

  private ActivityConversationListBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout conversationContainer,
      @Nullable FrameLayout conversationDetailContainer, @NonNull DrawerLayout drawerLayout,
      @Nullable DrawerTabLayoutBinding drawerTabLayout, @NonNull View shadow,
      @NonNull LinearLayout updateContainer, @NonNull TextView updateTime) {
    this.rootView = rootView;
    this.conversationContainer = conversationContainer;
    this.conversationDetailContainer = conversationDetailContainer;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.shadow = shadow;
    this.updateContainer = updateContainer;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conversation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.conversation_container;
      FrameLayout conversationContainer = ViewBindings.findChildViewById(rootView, id);
      if (conversationContainer == null) {
        break missingId;
      }

      // Optional: absent in some layout variants
      id = R.id.conversation_detail_container;
      FrameLayout conversationDetailContainer = ViewBindings.findChildViewById(rootView, id);

      // The root is the drawer, so it is cast rather than looked up; findChildViewById does not
      // match the root view itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_tab_layout;
      View drawerTabLayout = ViewBindings.findChildViewById(rootView, id);
      DrawerTabLayoutBinding binding_drawerTabLayout;
      if (drawerTabLayout != null) {
        // Any exception from the nested bind propagates out of this method, since no handler
        // surrounds it.
        binding_drawerTabLayout = DrawerTabLayoutBinding.bind(drawerTabLayout);
      } else {
        binding_drawerTabLayout = null;
      }

      // Resetting id before each required lookup matters because the optional lookups above also
      // overwrote it. A missing shadow is therefore reported as shadow, not as drawer_tab_layout.
      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.update_container;
      LinearLayout updateContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateContainer == null) {
        break missingId;
      }

      id = R.id.update_time;
      TextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      return new ActivityConversationListBinding((DrawerLayout) rootView, conversationContainer,
          conversationDetailContainer, drawerLayout, binding_drawerTabLayout, shadow,
          updateContainer, updateTime);
    }
    // Only the required lookups reach this path; an absent optional view never does.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
