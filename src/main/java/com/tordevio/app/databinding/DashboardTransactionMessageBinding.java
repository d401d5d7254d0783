/*
 * Binds the dashboard_transaction_message layout, a RelativeLayout card with contact, excerpt and
 * sent-date text views and a header RelativeLayout. inflate builds the tree and passes its root to
 * bind. bind resolves the children in a fixed order and fails on the first missing id. Unlike the
 * text views, the card field is not looked up: it is the root view, so layoutMessageCard and
 * getRoot() return the same object.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class DashboardTransactionMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView labelContact;

  @NonNull
  public final TextView labelExcerpt;

  @NonNull
  public final TextView labelSentDate;

  /**
   * Same instance as rootView; changes made through either field affect the whole card.
   */
  @NonNull
  public final RelativeLayout layoutMessageCard;

  @NonNull
  public final RelativeLayout layoutMessageHeader;

  private DashboardTransactionMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView labelContact, @NonNull TextView labelExcerpt,
      @NonNull TextView labelSentDate, @NonNull RelativeLayout layoutMessageCard,
      @NonNull RelativeLayout layoutMessageHeader) {
    this.rootView = rootView;
    this.labelContact = labelContact;
    this.labelExcerpt = labelExcerpt;
    this.labelSentDate = labelSentDate;
    this.layoutMessageCard = layoutMessageCard;
    this.layoutMessageHeader = layoutMessageHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardTransactionMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardTransactionMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that layout params fit it; attaching happens afterwards through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dashboard_transaction_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardTransactionMessageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order contact, excerpt, sent date, header. If both excerpt and header
      // are absent, the thrown message names label_excerpt only, since the block exits at the
      // first null.
      id = R.id.label_contact;
      TextView labelContact = ViewBindings.findChildViewById(rootView, id);
      if (labelContact == null) {
        break missingId;
      }

      id = R.id.label_excerpt;
      TextView labelExcerpt = ViewBindings.findChildViewById(rootView, id);
      if (labelExcerpt == null) {
        break missingId;
      }

      id = R.id.label_sent_date;
      TextView labelSentDate = ViewBindings.findChildViewById(rootView, id);
      if (labelSentDate == null) {
        break missingId;
      }

      // No id lookup is needed because the card is the root itself, so this step can never take
      // the break.
      RelativeLayout layoutMessageCard = (RelativeLayout) rootView;

      id = R.id.layout_message_header;
      RelativeLayout layoutMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageHeader == null) {
        break missingId;
      }

      // Passes rootView twice, once as the root and once as the card, both cast to RelativeLayout.
      return new DashboardTransactionMessageBinding((RelativeLayout) rootView, labelContact,
          labelExcerpt, labelSentDate, layoutMessageCard, layoutMessageHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
