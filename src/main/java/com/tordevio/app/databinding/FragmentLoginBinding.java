/*
 * Holds the views of the fragment_login layout, whose root is a ScrollView. Below it are views
 * such as the login and guest forms, their buttons and links, the username and password fields, a
 * terms check box and a ViewSwitcher. The inflate overloads build the view tree and pass its root
 * to bind. bind resolves 20 child views by ID and reuses the root itself as loginScroll, then
 * either constructs the binding or throws naming the first ID not found. getRoot() and loginScroll
 * therefore return the same object.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredCheckBox;
import com.tordevio.sdk.util.view.ColoredEditText;
import com.tordevio.sdk.util.view.ColoredImageButton;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button gotoLogin;

  @NonNull
  public final Button gotoLoginHelp;

  @NonNull
  public final LinearLayout guestContainer;

  @NonNull
  public final LinearLayout guestForm;

  @NonNull
  public final ImageView guestImageView;

  @NonNull
  public final Button guestLogin;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView linkLoginCancel;

  @NonNull
  public final TextView linkLoginHelp;

  @NonNull
  public final TextView linkResetPassword;

  @NonNull
  public final Button login;

  @NonNull
  public final LinearLayout loginForm;

  /**
   * This is the same object as rootView, because bind takes it by casting the root; the child
   * lookup never returns the root itself.
   */
  @NonNull
  public final ScrollView loginScroll;

  /**
   * A view of a class other than ColoredEditText under this ID makes bind throw ClassCastException
   * rather than report a missing view.
   */
  @NonNull
  public final ColoredEditText password;

  @NonNull
  public final ColoredImageButton passwordToggle;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final TextView termsAndConditionsLink;

  @NonNull
  public final ColoredCheckBox termsCheckBox;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ColoredEditText username;

  /**
   * This ViewSwitcher is found below the root by ID, so it is a different object from the
   * ScrollView root.
   */
  @NonNull
  public final ViewSwitcher viewPager;

  /**
   * bind passes these arguments in field order. Several share a type (Button, TextView,
   * LinearLayout, ImageView), so a reordered argument would compile but bind the wrong view.
   */
  private FragmentLoginBinding(@NonNull ScrollView rootView, @NonNull Button gotoLogin,
      @NonNull Button gotoLoginHelp, @NonNull LinearLayout guestContainer,
      @NonNull LinearLayout guestForm, @NonNull ImageView guestImageView,
      @NonNull Button guestLogin, @NonNull ImageView imageView, @NonNull TextView linkLoginCancel,
      @NonNull TextView linkLoginHelp, @NonNull TextView linkResetPassword, @NonNull Button login,
      @NonNull LinearLayout loginForm, @NonNull ScrollView loginScroll,
      @NonNull ColoredEditText password, @NonNull ColoredImageButton passwordToggle,
      @NonNull LinearLayout progress, @NonNull TextView termsAndConditionsLink,
      @NonNull ColoredCheckBox termsCheckBox, @NonNull TextView textView,
      @NonNull ColoredEditText username, @NonNull ViewSwitcher viewPager) {
    this.rootView = rootView;
    this.gotoLogin = gotoLogin;
    this.gotoLoginHelp = gotoLoginHelp;
    this.guestContainer = guestContainer;
    this.guestForm = guestForm;
    this.guestImageView = guestImageView;
    this.guestLogin = guestLogin;
    this.imageView = imageView;
    this.linkLoginCancel = linkLoginCancel;
    this.linkLoginHelp = linkLoginHelp;
    this.linkResetPassword = linkResetPassword;
    this.login = login;
    this.loginForm = loginForm;
    this.loginScroll = loginScroll;
    this.password = password;
    this.passwordToggle = passwordToggle;
    this.progress = progress;
    this.termsAndConditionsLink = termsAndConditionsLink;
    this.termsCheckBox = termsCheckBox;
    this.textView = textView;
    this.username = username;
    this.viewPager = viewPager;
  }

  /**
   * This covariant override of getRoot() lets callers use ScrollView methods directly.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root rather than parent. When
    // attaching is requested, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block exits early through break on the first null lookup. Because id was set just before
    // that lookup, the code after the block reports exactly that ID.
    missingId: {
      id = R.id.goto_login;
      Button gotoLogin = ViewBindings.findChildViewById(rootView, id);
      if (gotoLogin == null) {
        break missingId;
      }

      id = R.id.goto_loginHelp;
      Button gotoLoginHelp = ViewBindings.findChildViewById(rootView, id);
      if (gotoLoginHelp == null) {
        break missingId;
      }

      id = R.id.guest_container;
      LinearLayout guestContainer = ViewBindings.findChildViewById(rootView, id);
      if (guestContainer == null) {
        break missingId;
      }

      id = R.id.guest_form;
      LinearLayout guestForm = ViewBindings.findChildViewById(rootView, id);
      if (guestForm == null) {
        break missingId;
      }

      id = R.id.guestImageView;
      ImageView guestImageView = ViewBindings.findChildViewById(rootView, id);
      if (guestImageView == null) {
        break missingId;
      }

      id = R.id.guest_login;
      Button guestLogin = ViewBindings.findChildViewById(rootView, id);
      if (guestLogin == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.link_login_cancel;
      TextView linkLoginCancel = ViewBindings.findChildViewById(rootView, id);
      if (linkLoginCancel == null) {
        break missingId;
      }

      id = R.id.link_login_help;
      TextView linkLoginHelp = ViewBindings.findChildViewById(rootView, id);
      if (linkLoginHelp == null) {
        break missingId;
      }

      id = R.id.link_reset_password;
      TextView linkResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (linkResetPassword == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      // This view is taken by cast rather than lookup because it is the root itself. The cast runs
      // after twelve lookups, so a root that is not a ScrollView fails here only once those twelve
      // views are found.
      ScrollView loginScroll = (ScrollView) rootView;

      id = R.id.password;
      ColoredEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_toggle;
      ColoredImageButton passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsLink;
      TextView termsAndConditionsLink = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsLink == null) {
        break missingId;
      }

      id = R.id.termsCheckBox;
      ColoredCheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.username;
      ColoredEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewSwitcher viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This second cast of rootView yields the same object as loginScroll, so both fields refer
      // to one ScrollView.
      return new FragmentLoginBinding((ScrollView) rootView, gotoLogin, gotoLoginHelp, guestContainer,
          guestForm, guestImageView, guestLogin, imageView, linkLoginCancel, linkLoginHelp,
          linkResetPassword, login, loginForm, loginScroll, password, passwordToggle, progress,
          termsAndConditionsLink, termsCheckBox, textView, username, viewPager);
    }
    // getResourceName turns the int ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
