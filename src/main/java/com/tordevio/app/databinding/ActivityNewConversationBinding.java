/*
 * Binds the activity_new_conversation layout, whose root is a ViewSwitcher, to typed fields for a
 * container, two fragment hosts and a contact row with its input. Both inflate methods inflate the
 * layout detached, add the root to the parent themselves when asked, and then call bind. bind
 * looks up each required child by ID and throws on the first one not found. The root switcher is
 * exposed twice, through getRoot and through layoutSwitcher.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActivityNewConversationBinding implements ViewBinding {
  @NonNull
  private final ViewSwitcher rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout fragmentChat;

  @NonNull
  public final FrameLayout fragmentFormList;

  @NonNull
  public final TextView inputContact;

  @NonNull
  public final LinearLayout layoutContact;

  @NonNull
  public final ViewSwitcher layoutSwitcher;

  private ActivityNewConversationBinding(@NonNull ViewSwitcher rootView,
      @NonNull LinearLayout container, @NonNull FrameLayout fragmentChat,
      @NonNull FrameLayout fragmentFormList, @NonNull TextView inputContact,
      @NonNull LinearLayout layoutContact, @NonNull ViewSwitcher layoutSwitcher) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentChat = fragmentChat;
    this.fragmentFormList = fragmentFormList;
    this.inputContact = inputContact;
    this.layoutContact = layoutContact;
    this.layoutSwitcher = layoutSwitcher;
  }

  @Override
  @NonNull
  public ViewSwitcher getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned detached and without layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView makes root the return value.
    // Inflating with true would return the parent instead. If attachToParent is true while parent
    // is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_new_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewConversationBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so a break out of the labelled block leaves it holding the
    // first ID that was not found.
    int id;
    missingId: {
      id = R.id.container;
      // findChildViewById searches rootView's descendants. A null result means the layout lacks
      // this view and ends the block at once.
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.fragment_chat;
      FrameLayout fragmentChat = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_chat);
      if (fragmentChat == null) {
        break missingId;
      }

      id = R.id.fragment_form_list;
      FrameLayout fragmentFormList = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_form_list);
      if (fragmentFormList == null) {
        break missingId;
      }

      id = R.id.input_contact;
      TextView inputContact = (TextView) ViewBindings.findChildViewById(rootView, R.id.input_contact);
      if (inputContact == null) {
        break missingId;
      }

      id = R.id.layout_contact;
      LinearLayout layoutContact = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_contact);
      if (layoutContact == null) {
        break missingId;
      }

      // The switcher is the root itself, so no lookup is needed. The cast throws
      // ClassCastException if rootView is not a ViewSwitcher.
      ViewSwitcher layoutSwitcher = (ViewSwitcher) rootView;

      return new ActivityNewConversationBinding((ViewSwitcher) rootView, container, fragmentChat,
          fragmentFormList, inputContact, layoutContact, layoutSwitcher);
    }
    // Reached only through a break. getResourceName turns the ID into its package:type/entry form,
    // so a missing container gives a message ending in id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
