/*
 * Binds the load_attachments_layout to typed view references under a LinearLayout root. inflate
 * loads the layout and passes its root to bind, which looks up four child ids and reuses the root
 * itself as attachmentsContainer. The binding is built only when all four children are found, so
 * its fields are never null, and attachmentsContainer and getRoot() refer to one object.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class LoadAttachmentsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final ImageView attachmentNextImage;

  /**
   * The root view itself, not a child; bind fills it by casting rootView.
   */
  @NonNull
  public final LinearLayout attachmentsContainer;

  @NonNull
  public final LinearLayout nextContainer;

  @NonNull
  public final TextView numberOfAttachments;

  /**
   * Private; bind supplies the root twice, as rootView and as attachmentsContainer.
   */
  private LoadAttachmentsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentLayout, @NonNull ImageView attachmentNextImage,
      @NonNull LinearLayout attachmentsContainer, @NonNull LinearLayout nextContainer,
      @NonNull TextView numberOfAttachments) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.attachmentNextImage = attachmentNextImage;
    this.attachmentsContainer = attachmentsContainer;
    this.nextContainer = nextContainer;
    this.numberOfAttachments = numberOfAttachments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadAttachmentsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root's XML layout attributes are unused until a container with a parent adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadAttachmentsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that root is the inflated LinearLayout, which bind both searches and
    // casts.
    View root = inflater.inflate(R.layout.load_attachments_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadAttachmentsLayoutBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    // Lookups stop at the first absent id, so with attachment_layout and next_container both
    // missing, attachment_layout is reported.
    missingId: {
      id = R.id.attachment_layout;
      LinearLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.attachment_next_image;
      ImageView attachmentNextImage = ViewBindings.findChildViewById(rootView, id);
      if (attachmentNextImage == null) {
        break missingId;
      }

      // The cast sits between lookups: a root of another type passes the first two checks and then
      // fails here with ClassCastException, before next_container is searched.
      LinearLayout attachmentsContainer = (LinearLayout) rootView;

      id = R.id.next_container;
      LinearLayout nextContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextContainer == null) {
        break missingId;
      }

      id = R.id.number_of_attachments;
      TextView numberOfAttachments = ViewBindings.findChildViewById(rootView, id);
      if (numberOfAttachments == null) {
        break missingId;
      }

      return new LoadAttachmentsLayoutBinding((LinearLayout) rootView, attachmentLayout,
          attachmentNextImage, attachmentsContainer, nextContainer, numberOfAttachments);
    }
    // Turns the failed lookup's id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
