/*
 * Binds the fragment_chat_form layout, whose LinearLayout root contains a send button and a
 * ColoredEditText message input. Both inflate overloads end in bind, which looks up the two
 * children by ID and builds the binding only when both are present.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredEditText;

public final class FragmentChatFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSendChat;

  /**
   * The view with this ID in the layout must be a ColoredEditText; any other class makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ColoredEditText inputChatMessage;

  private FragmentChatFormBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSendChat,
      @NonNull ColoredEditText inputChatMessage) {
    this.rootView = rootView;
    this.buttonSendChat = buttonSendChat;
    this.inputChatMessage = inputChatMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the form's root instead of parent; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_chat_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // The button is checked before the input, so if both are missing the exception names
      // button_send_chat.
      id = R.id.button_send_chat;
      Button buttonSendChat = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendChat == null) {
        break missingId;
      }

      id = R.id.input_chat_message;
      ColoredEditText inputChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputChatMessage == null) {
        break missingId;
      }

      return new FragmentChatFormBinding((LinearLayout) rootView, buttonSendChat, inputChatMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
