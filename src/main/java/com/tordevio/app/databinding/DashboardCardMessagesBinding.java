/*
 * Binds the card inflated from dashboard_card_messages, exposing its labels, the containers for
 * the error, empty and list states, and three message slots. Each slot is held as a nested
 * DashboardTransactionMessageBinding and also has its own FrameLayout found by a separate ID. Both
 * inflate overloads hand the new root to bind. bind checks seventeen IDs in order and stops at the
 * first one that is absent, so a built instance always has every field filled.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class DashboardCardMessagesBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView dashboardMessagesCard;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final ColoredTextView labelSendMessage;

  @NonNull
  public final TextView labelViewAll;

  @NonNull
  public final LinearLayout layoutConversationList;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutEmptyInbox;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final DashboardTransactionMessageBinding layoutMessage1;

  @NonNull
  public final FrameLayout layoutMessage1Frame;

  @NonNull
  public final DashboardTransactionMessageBinding layoutMessage2;

  @NonNull
  public final FrameLayout layoutMessage2Frame;

  @NonNull
  public final DashboardTransactionMessageBinding layoutMessage3;

  @NonNull
  public final FrameLayout layoutMessage3Frame;

  @NonNull
  public final View layoutMessageDivider1;

  @NonNull
  public final View layoutMessageDivider2;

  @NonNull
  public final ColoredProgressBar progress;

  /**
   * Private; only bind calls it, once every lookup has succeeded.
   */
  private DashboardCardMessagesBinding(@NonNull CardView rootView,
      @NonNull CardView dashboardMessagesCard, @NonNull View divider,
      @NonNull TextView labelError, @NonNull ColoredTextView labelSendMessage,
      @NonNull TextView labelViewAll, @NonNull LinearLayout layoutConversationList,
      @NonNull LinearLayout layoutDashboardFooterAction, @NonNull LinearLayout layoutEmptyInbox,
      @NonNull LinearLayout layoutError, @NonNull DashboardTransactionMessageBinding layoutMessage1,
      @NonNull FrameLayout layoutMessage1Frame,
      @NonNull DashboardTransactionMessageBinding layoutMessage2,
      @NonNull FrameLayout layoutMessage2Frame,
      @NonNull DashboardTransactionMessageBinding layoutMessage3,
      @NonNull FrameLayout layoutMessage3Frame, @NonNull View layoutMessageDivider1,
      @NonNull View layoutMessageDivider2, @NonNull ColoredProgressBar progress) {
    this.rootView = rootView;
    this.dashboardMessagesCard = dashboardMessagesCard;
    this.divider = divider;
    this.labelError = labelError;
    this.labelSendMessage = labelSendMessage;
    this.labelViewAll = labelViewAll;
    this.layoutConversationList = layoutConversationList;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutEmptyInbox = layoutEmptyInbox;
    this.layoutError = layoutError;
    this.layoutMessage1 = layoutMessage1;
    this.layoutMessage1Frame = layoutMessage1Frame;
    this.layoutMessage2 = layoutMessage2;
    this.layoutMessage2Frame = layoutMessage2Frame;
    this.layoutMessage3 = layoutMessage3;
    this.layoutMessage3Frame = layoutMessage3Frame;
    this.layoutMessageDivider1 = layoutMessageDivider1;
    this.layoutMessageDivider2 = layoutMessageDivider2;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root stays detached and its layout_ attributes produce no
    // layout params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build matching layout params;
    // attachToRoot stays false and the manual addView below decides attachment.
    View root = inflater.inflate(R.layout.dashboard_card_messages, parent, false);
    // addView is called on parent without a check, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardMessagesBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being resolved, so that after a break it still points at the view
    // that was not found.
    int id;
    // Any null result breaks out of this labeled block to the throw, which reports that ID, so
    // later IDs in the sequence are never looked up.
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException before any missing ID can be reported.
      CardView dashboardMessagesCard = (CardView) rootView;

      id = R.id.divider;
      // findChildViewById looks only below the root, not at the root itself, and yields null when
      // the ID is absent.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label_error;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
        break missingId;
      }

      id = R.id.label_send_message;
      // The generic return type is inferred from the variable, so a view with this ID but a
      // different class fails the implicit cast here, not the null check.
      ColoredTextView labelSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (labelSendMessage == null) {
        break missingId;
      }

      id = R.id.label_view_all;
      TextView labelViewAll = ViewBindings.findChildViewById(rootView, id);
      if (labelViewAll == null) {
        break missingId;
      }

      id = R.id.layout_conversation_list;
      LinearLayout layoutConversationList = ViewBindings.findChildViewById(rootView, id);
      if (layoutConversationList == null) {
        break missingId;
      }

      id = R.id.layout_dashboard_footer_action;
      LinearLayout layoutDashboardFooterAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboardFooterAction == null) {
        break missingId;
      }

      id = R.id.layout_empty_inbox;
      LinearLayout layoutEmptyInbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyInbox == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_message_1;
      View layoutMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage1 == null) {
        break missingId;
      }
      // Bound right after the lookup; anything the nested bind throws propagates before the frame
      // and later IDs are checked.
      DashboardTransactionMessageBinding binding_layoutMessage1 = DashboardTransactionMessageBinding.bind(layoutMessage1);

      id = R.id.layout_message_1_frame;
      FrameLayout layoutMessage1Frame = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage1Frame == null) {
        break missingId;
      }

      id = R.id.layout_message_2;
      View layoutMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage2 == null) {
        break missingId;
      }
      DashboardTransactionMessageBinding binding_layoutMessage2 = DashboardTransactionMessageBinding.bind(layoutMessage2);

      id = R.id.layout_message_2_frame;
      FrameLayout layoutMessage2Frame = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage2Frame == null) {
        break missingId;
      }

      id = R.id.layout_message_3;
      View layoutMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage3 == null) {
        break missingId;
      }
      DashboardTransactionMessageBinding binding_layoutMessage3 = DashboardTransactionMessageBinding.bind(layoutMessage3);

      id = R.id.layout_message_3_frame;
      FrameLayout layoutMessage3Frame = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage3Frame == null) {
        break missingId;
      }

      id = R.id.layout_message_divider_1;
      View layoutMessageDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageDivider1 == null) {
        break missingId;
      }

      id = R.id.layout_message_divider_2;
      View layoutMessageDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageDivider2 == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups are non-null; the root is passed both as rootView
      // and as dashboardMessagesCard.
      return new DashboardCardMessagesBinding((CardView) rootView, dashboardMessagesCard, divider,
          labelError, labelSendMessage, labelViewAll, layoutConversationList,
          layoutDashboardFooterAction, layoutEmptyInbox, layoutError, binding_layoutMessage1,
          layoutMessage1Frame, binding_layoutMessage2, layoutMessage2Frame, binding_layoutMessage3,
          layoutMessage3Frame, layoutMessageDivider1, layoutMessageDivider2, progress);
    }
    // getResourceName gives the package:type/entry form, for example a message ending in
    // ":id/layout_message_2" when that slot is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by this exception rather than by a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
