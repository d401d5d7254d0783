/*
 * Wraps the new-conversation layout, whose only bound view is its RelativeLayout root, so the
 * binding holds no child references and bind never searches by id. inflate creates the layout and
 * passes its root to bind, which checks for null and casts it.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

public final class FragmentNewConversationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentNewConversationBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_conversation, parent, false);
    // attachToParent true requires a non-null parent, since the new root is added to it directly
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewConversationBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException whose message is the parameter name; a
    // non-null root of another type fails the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentNewConversationBinding((RelativeLayout) rootView);
  }
}
