/*
 * Gives typed access to the activity_conversation_detail layout. Its root LinearLayout serves as
 * the detail container and holds a FrameLayout for the transaction list. bind needs only one
 * lookup, so it skips the labeled-block pattern and throws directly when that FrameLayout is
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

public final class ActivityConversationDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, since the container is the layout's root.
   */
  @NonNull
  public final LinearLayout conversationDetailContainer;

  @NonNull
  public final FrameLayout fragmentTransactionList;

  private ActivityConversationDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout conversationDetailContainer,
      @NonNull FrameLayout fragmentTransactionList) {
    this.rootView = rootView;
    this.conversationDetailContainer = conversationDetailContainer;
    this.fragmentTransactionList = fragmentTransactionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conversation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationDetailBinding bind(@NonNull View rootView) {
    // The container is the root itself, and findChildViewById only searches beneath the root, so
    // it is taken by cast instead of lookup.
    LinearLayout conversationDetailContainer = (LinearLayout) rootView;

    FrameLayout fragmentTransactionList = ViewBindings.findChildViewById(rootView,
        R.id.fragment_transaction_list);
    if (fragmentTransactionList == null) {
      // The resource ID is named directly, since no id variable is kept.
      String missingId = rootView.getResources().getResourceName(R.id.fragment_transaction_list);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityConversationDetailBinding((LinearLayout) rootView,
        conversationDetailContainer, fragmentTransactionList);
  }
}
