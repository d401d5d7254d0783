/*
 * Binds the list_item_transaction_message layout, whose root is a CheckableFrameLayout, to typed
 * references for eight child views. inflate creates the view tree and passes its root to bind.
 * bind looks up each id in turn, stops at the first one absent and throws with that id's resource
 * name, or otherwise casts the root and calls the private constructor. A binding object is thus
 * only ever built with all eight children present, so callers can use its fields without null
 * checks.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.CheckableFrameLayout;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class ListItemTransactionMessageBinding implements ViewBinding {
  @NonNull
  private final CheckableFrameLayout rootView;

  /**
   * Typed as plain View, so whatever widget carries the divider id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconReply;

  @NonNull
  public final ColoredTextView labelContact;

  @NonNull
  public final TextView labelExcerpt;

  @NonNull
  public final TextView labelSentDate;

  @NonNull
  public final TextView labelTitle;

  /**
   * Nested layout found by id, not the binding's root; getRoot returns the CheckableFrameLayout
   * that encloses it.
   */
  @NonNull
  public final RelativeLayout layoutMessageCard;

  @NonNull
  public final LinearLayout showMore;

  /**
   * Reached only from bind, after every argument has passed its null check.
   */
  private ListItemTransactionMessageBinding(@NonNull CheckableFrameLayout rootView,
      @NonNull View divider, @NonNull ImageView iconReply, @NonNull ColoredTextView labelContact,
      @NonNull TextView labelExcerpt, @NonNull TextView labelSentDate, @NonNull TextView labelTitle,
      @NonNull RelativeLayout layoutMessageCard, @NonNull LinearLayout showMore) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconReply = iconReply;
    this.labelContact = labelContact;
    this.labelExcerpt = labelExcerpt;
    this.labelSentDate = labelSentDate;
    this.labelTitle = labelTitle;
    this.layoutMessageCard = layoutMessageCard;
    this.showMore = showMore;
  }

  @Override
  @NonNull
  public CheckableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTransactionMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached view whose XML layout attributes are not yet applied, since there is
    // no parent to resolve them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTransactionMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false here means root is the inflated item, not the parent, which is what
    // bind must search.
    View root = inflater.inflate(R.layout.list_item_transaction_message, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTransactionMessageBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    // Lookups go divider first and show_more last; with several ids absent, the earliest in this
    // order is the one reported.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon_reply;
      ImageView iconReply = ViewBindings.findChildViewById(rootView, id);
      if (iconReply == null) {
        break missingId;
      }

      id = R.id.label_contact;
      ColoredTextView labelContact = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.label_title;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.layout_message_card;
      RelativeLayout layoutMessageCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageCard == null) {
        break missingId;
      }

      id = R.id.show_more;
      LinearLayout showMore = ViewBindings.findChildViewById(rootView, id);
      if (showMore == null) {
        break missingId;
      }

      // If the root is not a CheckableFrameLayout, this cast throws ClassCastException, but only
      // after all eight children were found.
      return new ListItemTransactionMessageBinding((CheckableFrameLayout) rootView, divider,
          iconReply, labelContact, labelExcerpt, labelSentDate, labelTitle, layoutMessageCard,
          showMore);
    }
    // id holds whichever lookup failed, since it is reassigned before every search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
