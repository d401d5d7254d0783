/*
 * Arguments carry the app config, the team-login flag and campaign parameters into onCreate, which
 * injects the managers and, on first creation outside team login, starts the OpenCab lookup.
 * onCreateView binds both forms from the config and shows either the guest form or the normal one.
 * Every sign-in path builds the shared JSON body, adds its own credentials and hands it to login,
 * which hides the keyboard, shows progress and calls AuthManager. mBinding exists only between
 * onCreateView and onDestroyView, so showProgress, allowBackToGuest and hideKeyboard check it for
 * null.
 */
package com.tordevio.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.FragmentLoginBinding;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.push.MessageSubscriptionManager;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.sdk.auth.AppConfig;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;
import com.google.gson.JsonObject;

import dagger.Lazy;

import java.util.List;

import javax.inject.Inject;

import org.opencabstandard.provider.IdentityContract;

/**
 * The login form, shaped by the app config: the user-name label and keyboard, the help, reset
 * password and terms links, and guest mode (a guest form shown first, with a switch to the normal
 * form). Signing in posts the form to AuthManager.login; LoginActivity handles the outcome. When an
 * OpenCab identity provider holds the driver's credentials, the first form signs in with them.
 */
public class LoginFragment extends InjectingFragment {
  private static final String LOG_TAG = LoginFragment.class.getName();

  /**
   * Argument keys: newInstance writes them and onCreate reads them back.
   */
  protected static final String ARG_APP_CONFIG = "ARG_APP_CONFIG";
  protected static final String ARG_TEAM_LOGIN = "ARG_TEAM_LOGIN";
  protected static final String ARG_UTM_PARAMS = "ARG_UTM_PARAMS";

  /**
   * Filled by the injector in onCreate; mOpenCabManager is lazy, so the OpenCab manager is only
   * built when the lookup's background task first calls get().
   */
  @Inject protected AuthManager mAuth;
  @Inject protected Lazy<OpenCabManager> mOpenCabManager;
  @Inject protected AnalyticsWrapper mAnalyticsWrapper;

  protected FragmentLoginBinding mBinding;
  protected AppConfig mAppConfig;
  protected boolean mTeamLogin;
  protected Bundle mUtmParams;
  /**
   * Tracks the password field's mode so the toggle can flip it; setupLoginForm resets it to false.
   */
  protected boolean mPasswordVisible = false;

  /**
   * The config goes in as a Parcelable so a recreated fragment gets it back from its arguments.
   * utmParams may be null, and buildAuthentication then adds no utm_params.
   */
  public static LoginFragment newInstance(AppConfig appConfig, boolean teamLogin, Bundle utmParams) {
    LoginFragment fragment = new LoginFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_APP_CONFIG, appConfig);
    args.putBoolean(ARG_TEAM_LOGIN, teamLogin);
    args.putBundle(ARG_UTM_PARAMS, utmParams);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) requireActivity().getApplicationContext()).getAppComponent().inject(this);

    // A missing team flag reads as false, which allows guest mode and the OpenCab sign-in.
    mAppConfig = requireArguments().getParcelable(ARG_APP_CONFIG);
    mTeamLogin = requireArguments().getBoolean(ARG_TEAM_LOGIN, false);
    mUtmParams = requireArguments().getBundle(ARG_UTM_PARAMS);

    // Only the first creation asks the OpenCab providers, so a recreated form doesn't sign in again.
    if (savedInstanceState == null && !mTeamLogin) {
      loginWithOpenCabCredentials();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container; the returned root is what the fragment manager
    // adds.
    mBinding = FragmentLoginBinding.inflate(inflater, container, false);
    setupLoginForm();
    setupGuestForm();
    // The forms start visible with progress hidden; only login turns progress on.
    showProgress(false);
    // Guest mode picks the first form shown; in team login isGuestModeEnabled is false, so the
    // normal form shows.
    if (isGuestModeEnabled()) {
      showGuestLogin();
    } else {
      showStandardLogin();
    }
    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mBinding = null;
  }

  protected void setupLoginForm() {
    // A label that fails Strings.isValid falls back to the default user-name hint.
    if (Strings.isValid(mAppConfig.usernameLabel)) {
      mBinding.username.setHint(mAppConfig.usernameLabel);
    } else {
      mBinding.username.setHint(R.string.label_username);
    }
    // A keyboard type not listed here leaves the field's input type and filters as the layout set
    // them.
    switch (mAppConfig.getKeyboardType()) {
      case STANDARD:
        mBinding.username.setInputType(InputType.TYPE_CLASS_TEXT);
        break;
      case EMAIL:
        mBinding.username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        break;
      case UPPERCASE:
        mBinding.username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // AllCaps also uppercases text the keyboard flag alone would let through, such as pasted
        // text, e.g. "abc12" is stored as "ABC12".
        mBinding.username.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        break;
    }

    mBinding.password.setHint(R.string.label_password);
    // Setting the mode here, before the toggle listener exists, makes the field start masked.
    setPasswordVisible(false);
    mBinding.passwordToggle.setOnClickListener(v -> {
      setPasswordVisible(!mPasswordVisible);
      mAnalyticsWrapper.logEvent(mPasswordVisible ? Analytics.LoginEvent.SHOW_PASSWORD : Analytics.LoginEvent.HIDE_PASSWORD);
    });
    mBinding.password.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // Only the Done action signs in; returning false for other actions leaves them to the system.
    mBinding.password.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        attemptLogin();
        return true;
      }
      return false;
    });

    mBinding.login.setText(R.string.action_sign_in);
    mBinding.login.setOnClickListener(v -> attemptLogin());

    // The reset link shows only with a valid URL; a null label falls back to the default text.
    if (Strings.isValid(mAppConfig.resetPasswordUrl)) {
      mBinding.linkResetPassword.setText(mAppConfig.resetPasswordLabel != null
          ? mAppConfig.resetPasswordLabel : getString(R.string.label_reset_password));
      mBinding.linkResetPassword.setOnClickListener(v -> openPage(mAppConfig.resetPasswordUrl, null, false));
      mBinding.linkResetPassword.setVisibility(View.VISIBLE);
    } else {
      mBinding.linkResetPassword.setVisibility(View.GONE);
    }

    // The big help button shows from the start; the small link only after a failed sign-in
    // (LoginActivity shows it).
    String helpLabel = Strings.isValid(mAppConfig.loginHelpLabel)
        ? mAppConfig.loginHelpLabel : getString(R.string.label_login_help);
    // Boolean.TRUE.equals treats a null flag as false. Example: with a help URL and the flag true,
    // the big button shows; with the URL and the flag null, no help shows here.
    boolean hasHelp = Strings.isValid(mAppConfig.loginHelpUrl);
    boolean bigHelp = hasHelp && Boolean.TRUE.equals(mAppConfig.bigLoginHelpButton);
    mBinding.gotoLoginHelp.setText(helpLabel);
    mBinding.gotoLoginHelp.setOnClickListener(v -> openLoginHelp(helpLabel));
    mBinding.gotoLoginHelp.setVisibility(bigHelp ? View.VISIBLE : View.GONE);
    mBinding.linkLoginHelp.setText(helpLabel);
    mBinding.linkLoginHelp.setOnClickListener(v -> openLoginHelp(helpLabel));
    mBinding.linkLoginHelp.setVisibility(View.GONE);

    // A team driver's sign-in can be given up, back to the session it was started from.
    mBinding.linkLoginCancel.setText(R.string.cancel);
    // Finishing the activity drops this sign-in; the link is visible only in team login.
    mBinding.linkLoginCancel.setOnClickListener(v -> requireActivity().finish());
    mBinding.linkLoginCancel.setVisibility(mTeamLogin ? View.VISIBLE : View.GONE);
  }

  protected void setupGuestForm() {
    mBinding.guestLogin.setText(Strings.isValid(mAppConfig.guestLoginLabel)
        ? mAppConfig.guestLoginLabel : getString(R.string.label_guest_login));
    mBinding.guestLogin.setOnClickListener(v -> attemptGuestLogin());
    mBinding.gotoLogin.setText(Strings.isValid(mAppConfig.normalLoginLabel)
        ? mAppConfig.normalLoginLabel : getString(R.string.label_standard_login));
    // This only changes the shown child; the guest form stays set up, so showGuestLogin can return
    // to it.
    mBinding.gotoLogin.setOnClickListener(v -> showStandardLogin());

    // Guests accept the terms first, when the config names them.
    boolean hasTerms = Strings.isValid(mAppConfig.termsUrl);
    // The checkbox and the link share visibility, and attemptGuestLogin reads the checkbox's
    // visibility to decide whether acceptance is required.
    mBinding.termsCheckBox.setVisibility(hasTerms ? View.VISIBLE : View.GONE);
    mBinding.termsAndConditionsLink.setVisibility(hasTerms ? View.VISIBLE : View.GONE);
    if (hasTerms) {
      mBinding.termsAndConditionsLink.setText(Strings.isValid(mAppConfig.termsLabel)
          ? mAppConfig.termsLabel : getString(R.string.label_terms));
      // The page title is read from the link's text at tap time, so it matches the label shown.
      mBinding.termsAndConditionsLink.setOnClickListener(v ->
          openPage(mAppConfig.termsUrl, mBinding.termsAndConditionsLink.getText().toString(), false));
    }
  }

  protected boolean isGuestModeEnabled() {
    // A null guestModeEnabled counts as off, and team login always turns guest mode off.
    return !mTeamLogin && Boolean.TRUE.equals(mAppConfig.guestModeEnabled);
  }

  /**
   * True while the normal form shows in guest mode, so back returns to the guest form.
   */
  public boolean allowBackToGuest() {
    // Compares the shown child with loginForm by identity; returns false once the view is
    // destroyed.
    return mBinding != null && isGuestModeEnabled()
        && mBinding.viewPager.getCurrentView() == mBinding.loginForm;
  }

  public void showGuestLogin() {
    // The index is looked up rather than fixed, so the order of the children in the layout can
    // change.
    mBinding.viewPager.setDisplayedChild(mBinding.viewPager.indexOfChild(mBinding.guestForm));
  }

  protected void showStandardLogin() {
    mBinding.viewPager.setDisplayedChild(mBinding.viewPager.indexOfChild(mBinding.loginForm));
  }

  /**
   * Shows the progress in place of the forms while a sign-in runs.
   */
  public void showProgress(boolean show) {
    // Public callers may come after onDestroyView; without a binding the call does nothing.
    if (mBinding == null) {
      return;
    }
    mBinding.progress.setVisibility(show ? View.VISIBLE : View.GONE);
    mBinding.viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  protected void setPasswordVisible(boolean visible) {
    mPasswordVisible = visible;
    // Changing the input type can reset the cursor, so the selection is put back at the end of the
    // text.
    mBinding.password.setInputType(InputType.TYPE_CLASS_TEXT | (visible
        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    mBinding.password.setSelection(mBinding.password.length());
  }

  protected void attemptLogin() {
    // Old errors are cleared first, so only the field that fails this time is marked.
    mBinding.username.setError(null);
    mBinding.password.setError(null);
    // The user name is trimmed, e.g. "  bob " is sent as "bob", and all-blank input counts as
    // empty. The password is sent exactly as typed, so spaces in it count.
    String username = mBinding.username.getText().toString().trim();
    String password = mBinding.password.getText().toString();

    // The checks stop at the first empty field, so an empty user name hides a missing password
    // until the next try.
    if (username.isEmpty()) {
      mBinding.username.setError(getString(R.string.error_field_required));
      mBinding.username.requestFocus();
      return;
    }
    if (password.isEmpty()) {
      mBinding.password.setError(getString(R.string.error_field_required));
      mBinding.password.requestFocus();
      return;
    }

    // Credentials are added after the shared fields, so a key of the same name would replace the
    // shared value.
    JsonObject authentication = buildAuthentication();
    authentication.addProperty("username", username);
    authentication.addProperty("password", password);
    login(authentication);
  }

  protected void attemptGuestLogin() {
    // Acceptance is only required while the checkbox is visible, which is when the config has a
    // valid terms URL.
    if (mBinding.termsCheckBox.getVisibility() == View.VISIBLE && !mBinding.termsCheckBox.isChecked()) {
      Toast.makeText(requireContext(), R.string.error_terms_required, Toast.LENGTH_LONG).show();
      return;
    }
    // The guest event is logged only after the terms check passes.
    mAnalyticsWrapper.logEvent(Analytics.LoginEvent.GUEST_LOGIN);
    JsonObject authentication = buildAuthentication();
    authentication.addProperty("guest", true);
    login(authentication);
  }

  /**
   * What every sign-in sends besides its credentials: this install's id (the server echoes it as
   * install_id), the push token when there is one, and the campaign parameters the app was opened
   * with.
   */
  protected JsonObject buildAuthentication() {
    Context context = requireContext();
    JsonObject authentication = new JsonObject();
    // Installation.id can return null, and addProperty then stores a JSON null for install_id.
    authentication.addProperty("install_id", Installation.id(context));
    String token = MessageSubscriptionManager.Companion.getToken(context);
    if (token != null) {
      authentication.addProperty("gcm_registration_id", token);
    }
    // An empty bundle adds no utm_params. Each value is turned into a string, e.g. key utm_source
    // with value ads becomes "utm_source":"ads", and a null value becomes "null".
    if (mUtmParams != null && !mUtmParams.isEmpty()) {
      JsonObject utm = new JsonObject();
      for (String key : mUtmParams.keySet()) {
        utm.addProperty(key, String.valueOf(mUtmParams.get(key)));
      }
      authentication.add("utm_params", utm);
    }
    return authentication;
  }

  protected void login(JsonObject authentication) {
    // The keyboard is hidden before progress replaces the forms; mTeamLogin is passed to
    // AuthManager unchanged.
    hideKeyboard();
    showProgress(true);
    mAuth.login(authentication, mTeamLogin);
  }

  /**
   * Asks the OpenCab identity providers for the driver's credentials off the main thread (each call
   * can wait for the provider), and signs in with the first one found.
   */
  protected void loginWithOpenCabCredentials() {
    // The task runs detached from the view; onPostExecute checks isAdded, so a fragment removed in
    // the meantime never signs in.
    new AsyncTask<Void, Void, IdentityContract.LoginCredentials>() {
      @Override
      protected IdentityContract.LoginCredentials doInBackground(Void... params) {
        List<IdentityContract.LoginCredentials> credentials = mOpenCabManager.get().getAllLoginCredentials();
        // A null list and null entries are skipped, and a credential counts only with a valid
        // token. The list order decides which one wins.
        if (credentials != null) {
          for (IdentityContract.LoginCredentials c : credentials) {
            if (c != null && Strings.isValid(c.getToken())) {
              return c;
            }
          }
        }
        return null;
      }

      @Override
      protected void onPostExecute(IdentityContract.LoginCredentials credentials) {
        // This runs on the main thread; with no credential found, the form simply stays up for a
        // manual sign-in.
        if (credentials == null || !isAdded()) {
          return;
        }
        Log.d(LOG_TAG, "Signing in with OpenCab credentials from " + credentials.getProvider());
        mAnalyticsWrapper.logEvent(Analytics.LoginEvent.OPENCAB_LOGIN);
        // The token, provider and authority are nested under opencab_login_credentials; no user
        // name or password is sent on this path.
        JsonObject opencab = new JsonObject();
        opencab.addProperty("token", credentials.getToken());
        opencab.addProperty("provider", credentials.getProvider());
        opencab.addProperty("authority", credentials.getAuthority());
        JsonObject authentication = buildAuthentication();
        authentication.add("opencab_login_credentials", opencab);
        login(authentication);
      }
    }.execute();
  }

  protected void openLoginHelp(String title) {
    mAnalyticsWrapper.logEvent(Analytics.LoginEvent.LOGIN_HELP_TAP);
    openPage(mAppConfig.loginHelpUrl, title, true);
  }

  /**
   * TRACK_LOGIN_HELP is set on every page, true only for login help; a null title leaves the
   * page-title extra out.
   */
  protected void openPage(String url, String title, boolean trackLoginHelp) {
    Intent intent = new Intent(requireContext(), WebDetailActivity.class);
    intent.putExtra(WebDetailActivity.URL_EXTRA, url);
    if (title != null) {
      intent.putExtra(WebDetailActivity.PAGE_TITLE_EXTRA, title);
    }
    intent.putExtra("TRACK_LOGIN_HELP", trackLoginHelp);
    startActivity(intent);
  }

  protected void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Without a binding there is no window token to use, so nothing is hidden.
    if (imm != null && mBinding != null) {
      imm.hideSoftInputFromWindow(mBinding.getRoot().getWindowToken(), 0);
    }
  }
}
