/*
 * Shows the settings screen as a form rendered by FormFragment, built in code from local
 * preference fields plus any server-defined fields of the identity's custom settings form.
 * onCreate either syncs or restarts the form-version loader; onLoadFinished stores mFormVersion
 * and calls showSettings, which fills mFieldCodes and creates or updates the fragment. The
 * fragment then calls back getFormVersion for the field layout and onValidated on submit.
 * mFieldCodes is the shared baseline that both onValidated and the FieldValueChangedEvent handler
 * diff against, and event-bus callbacks for sync, verify and logout keep the screen current.
 */
package com.tordevio.app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.ActivitySettingsBinding;
import com.tordevio.app.geotab.HOSActivity;
import com.tordevio.app.inmotion.InMotionEvent;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.auth.event.VerifyFailedEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.dao.Form;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.event.FieldValueChangedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * mFormVersion stays null until the loader delivers a result, and several methods use that null as
 * a "not loaded yet" flag.
 */
public class SettingsActivity
    extends InjectingActionBarDrawerActivity
    implements FormFragment.Callbacks,
        LoaderManager.LoaderCallbacks {

  /**
   * Holds the JSON of the last changed values sent to verify. While the key exists, showSettings
   * overlays those values on the baseline and shows the update-failed text.
   */
  public static final String PREF_SAVED_SETTINGS = "PREF_SAVED_SETTINGS";
  /**
   * onValidated removes each of the codes below from the submitted values, so these local or
   * static entries are never diffed or sent to verify.
   */
  private static final String DOCUMENT_VISIBILITY_FIELD_CODE =
      "_DOCUMENT-VISIBILITY-FIELD-CODE";
  private static final String TEMPERATURE_UNIT_FIELD_CODE =
      "_TEMPERATURE-UNIT-FIELD-CODE";
  private static final String VERSION_FIELD_CODE = "_VERSION-FIELD-CODE";
  private static final String PRIVACY_POLICY_FIELD_CODE =
      "_PRIVACY-POLICY-FIELD-CODE";
  private static final String SOFTWARE_NOTICES_FIELD_CODE =
      "_SOFTWARE-NOTICES-FIELD-CODE";
  private static final String MANAGE_MAP_DOWNLOADS = "MANAGE-MAP-DOWNLOADS";
  private static final String INMOTION_TEST_FIELD_CODE =
      "_INMOTION-TEST-FIELD-CODE";
  private static final String LOG_TAG =
      SettingsActivity.class.getCanonicalName();
  /**
   * Milliseconds a press on the logout button must last before release to take the delayed logout
   * path instead of the normal menu action.
   */
  private static int LONG_CLICK_DURATION = 3000;
  /**
   * serializeNulls keeps JSON null entries when changedValues is written to PREF_SAVED_SETTINGS,
   * so a field cleared to null is still recorded.
   */
  protected static Gson sGson =
      new GsonBuilder()
          .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
          .serializeNulls()
          .create();
  protected FormVersion mFormVersion;
  protected String mFormCode;
  protected MenuItem mLogoutMenuItem;

  protected static final String TAG_FORM_FRAGMENT =
      "TAG_FORM_FRAGMENT";
  protected static final String DATE_FORMAT = "MMMM d, h:mm aaa";
  protected @Inject ConversationManager mConversationManager;
  protected @Inject AuthManager mAuthManager;

  private SharedPreferences mPreferences;
  /**
   * Baseline values the form was filled with, keyed by field code; rebuilt by showSettings and by
   * the verify-success handler.
   */
  private JsonObject mFieldCodes;
  private ActivitySettingsBinding mBinding;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Injection must run before anything below touches mConversationManager or mAuthManager.
    super.onCreate(savedInstanceState);

    ((InjectingApplication) getApplicationContext())
        .getAppComponent()
        .inject(this);

    mBinding =
        DataBindingUtil.setContentView(this, R.layout.activity_settings);

    mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    final Authentication auth = Prefs.getIdentity(this);
    if (auth != null) {
      mFormCode = auth.getCustomSettingsFormCode();
    }

    if (savedInstanceState == null) {
      // The drawer is set up only on a fresh start, not when the activity is recreated from saved
      // state.
      setupNavigationDrawer();
    }

    // Without a custom form code there is nothing to load or sync, so only the local fields are
    // shown and the update status area is hidden.
    if ((mFormCode != null) && (mFormCode.length() > 0)) {

      // Before any sync the form version may not be stored yet, so a sync is started instead; its
      // SynchronizeSucceededEvent handler then calls refresh.
      if (ConversationManager.hasEverSynced(this, mConfig)) {
        refresh();
      } else {
        mConversationManager.sync(false);
      }

    } else {
      showSettings();
      mBinding.updateContainer.setVisibility(View.GONE);
    }
  }

  @Override
  protected DrawerLayout getDrawerLayoutView() {
    return (DrawerLayout) findViewById(R.id.drawer_layout);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // The logout item gets a custom action view so touches reach the listener below, which tells
    // short presses from long ones.
    getMenuInflater().inflate(R.menu.settings, menu);

    mLogoutMenuItem = menu.findItem(R.id.logout_menu);
    MenuItemCompat.setActionView(
        mLogoutMenuItem, R.layout.settings_layout_menu);
    final View view =
        MenuItemCompat.getActionView(mLogoutMenuItem)
            .findViewById(R.id.buttonLogout);

    final Handler handler = new Handler();

    view.setOnTouchListener(
        (final View v, final MotionEvent event) -> {

          // mThen records when the press started, for the duration check on release.
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mThen = System.currentTimeMillis();

          } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: down at 0 ms and up at 3500 ms gives 3500 > 3000, so the runnable posts a
            // logout 1000 ms later; up at 1200 ms goes through onOptionsItemSelected instead.
            if ((System.currentTimeMillis() - mThen) > LONG_CLICK_DURATION) {
              handler.postDelayed(runnable, 1000);
              return false; // allow further processing
            } else {
              onOptionsItemSelected(mLogoutMenuItem);
              return false;
            }
          }

          // Consuming ACTION_DOWN and other actions keeps this view receiving the gesture, so the
          // matching ACTION_UP arrives here.
          return true;
        });

    return true;
  }

  /**
   * Long-press logout posts a LogoutEvent directly with external logout false, skipping the
   * analytics event and the HOSActivity path in onOptionsItemSelected.
   */
  Runnable runnable =
      () -> {
        final LogoutEvent logoutEvent = new LogoutEvent();
        logoutEvent.setExternalLogout(false);
        mEventBus.post(logoutEvent);
      };
  private long mThen;

  /**
   * Only the logout item is handled here. It is disabled first so repeated taps cannot start a
   * second logout.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final Authentication auth = Prefs.getIdentity(this);
    // Handle item selection
    int itemId = item.getItemId();
    if (itemId != R.id.logout_menu) {
      return super.onOptionsItemSelected(item);
    }

    item.setEnabled(false);

    Analytics.logEvent(Analytics.SettingsEvent.SETTINGS_LOGOUT);

    // When the identity requests it, logout is handed to HOSActivity with ARG_LOGOUT and the
    // caller's class name. Otherwise a plain LogoutEvent goes out on the bus.
    if ((auth != null) && auth.shouldLogoutGeotab()) {
      final Intent i = new Intent(this, HOSActivity.class);
      i.putExtra("ARG_CALLING_ACTIVITY", this.getClass().getName());
      i.putExtra("ARG_LOGOUT", true);
      startActivity(i);
    } else {
      mEventBus.post(new LogoutEvent());
    }

    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The transition is set after super so the closing activity slides out to the right.
    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  /**
   * The result arrives in onLoadFinished, which stores it in mFormVersion and rebuilds the form.
   */
  private void refresh() {
    // The loader id FORM_VERSION_LOADER_ID must match the check in onLoadFinished. restartLoader
    // discards any earlier result, so the form version is always reloaded.
    getSupportLoaderManager().restartLoader(Application.FORM_VERSION_LOADER_ID, null, this);
  }

  private FormFragment getFormFragment() {
    return (FormFragment)
        getSupportFragmentManager().findFragmentByTag(TAG_FORM_FRAGMENT);
  }

  /**
   * Builds mFieldCodes in order: local preferences with defaults, then the identity's custom
   * values, then any saved pending settings. A later source overwrites an earlier one for the same
   * code.
   */
  private void showSettings() {
    mBinding.outerContainer.setVisibility(View.VISIBLE);
    mBinding.settingsProgress.setVisibility(View.GONE);

    mFieldCodes = new JsonObject();

    mFieldCodes.addProperty(
        DOCUMENT_VISIBILITY_FIELD_CODE,
        mPreferences.getString(
            getString(R.string.pref_key_document_visibility),
            "30"));

    final String defaultTempUnit = getDefaultTempUnit();
    mFieldCodes.addProperty(
        TEMPERATURE_UNIT_FIELD_CODE,
        mPreferences.getString(
            getString(R.string.pref_key_temp_unit), defaultTempUnit));

    mFieldCodes.addProperty(
        INMOTION_TEST_FIELD_CODE,
        mPreferences.getString(
            getString(R.string.pref_key_inmotion_test), "Normal"));

    final Authentication auth = Prefs.getIdentity(this);
    if ((auth != null) && (auth.getCustom() != null)) {
      applyFields(auth.getCustom());
    }

    // Example: the custom values have code X = "a" and the saved JSON is {"X":"b"}, so the
    // baseline becomes "b" and the status reads update failed.
    if (mPreferences.contains(PREF_SAVED_SETTINGS)) {
      final String jsonString =
          mPreferences.getString(PREF_SAVED_SETTINGS, null);
      if (jsonString != null) {
        final JsonElement json = new JsonParser().parse(jsonString);
        applyFields(json.getAsJsonObject());
      }
      mBinding.updateTime.setText(getString(R.string.update_failed));
    } else if ((mFormCode != null) && (mFormVersion == null)) {
      mBinding.updateTime.setText(getString(R.string.failed_to_load));
    } else {
      updateTime();
    }

    // An existing fragment is updated in place rather than replaced. commitAllowingStateLoss lets
    // this run from loader and event callbacks that may arrive after state is saved.
    if (getFormFragment() == null) {
      final FormFragment f = FormFragment.newInstance(mFieldCodes);
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.settings_container, f, TAG_FORM_FRAGMENT)
          .commitAllowingStateLoss();

    } else {
      getFormFragment().updateFields(mFieldCodes);
    }
  }

  /**
   * Example: a locale country of "US" gives "F", and any other country, including an empty one,
   * gives "C".
   */
  private String getDefaultTempUnit() {
    String tempUnit = "C";
    // Grab the country code
    String country = mConfig.getLocale().getCountry();
    if (country.equals("US")) {
      tempUnit = "F";
    }

    return tempUnit;
  }

  // Compare all combinations of null, JSON null, and actual values,
  // as equal
  private boolean areElementsEqual(
      final JsonElement elem1, final JsonElement elem2) {

    // Java null, JsonNull and a primitive false all count as no value. For example, a missing
    // baseline against a submitted false is equal, while null against true or against "" is not.
    // Any other pair falls through to equals.
    if (((elem1 == null) && (elem2 == null))
        || ((elem1 != null) && elem1.isJsonNull()
            && (elem2 != null) && elem2.isJsonNull()) // Both JSON null
        || ((elem1 == null)
            && ((elem2 != null) && elem2.isJsonNull())) // Null & JSON null
        || ((elem2 == null)
            && ((elem1 != null) && elem1.isJsonNull())) // reverse
        // Null & false
        || ((elem1 == null) && elem2.isJsonPrimitive()
            && elem2.getAsJsonPrimitive().isBoolean() && !elem2.getAsBoolean())
        // reverse
        || ((elem2 == null) && elem1.isJsonPrimitive()
            && elem1.getAsJsonPrimitive().isBoolean()
            && !elem1.getAsBoolean())
        // equals()
        || ((elem1 != null) && (elem1.equals(elem2)))) {
      return true;
    }
    return false;
  }

  private void updateTime() {
    // The status shows the last sync time in DATE_FORMAT, or the never string when AuthManager has
    // no recorded sync.
    final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

    final Date syncedAt =
        AuthManager.getLastSynced(this, mConfig);
    String updatedAtValue = getString(R.string.never);
    if (syncedAt != null) {
      updatedAtValue = sdf.format(syncedAt);
    }
    mBinding.updateTime.setText(getString(R.string.updated_at, updatedAtValue));
  }

  /**
   * Build the JsonObject and convert to JSON string from PickList
   * metadata
   */
  private String buildMetadata(
      final int keyId, final int valueId) {

    // Keys and values are paired by index, so the values array must be at least as long as the
    // keys array. For example, keys [A,B] and values [1,2] give
    // {"options":[{"label":"A","value":"1"},{"label":"B","value":"2"}]}.
    final String[] keys = getResources().getStringArray(keyId);
    final String[] values = getResources().getStringArray(valueId);
    final JsonObject metadata = new JsonObject();

    final JsonArray jsonArray = new JsonArray();

    for (int i = 0; i < keys.length; i++) {
      final JsonObject joKeyValue = new JsonObject();
      joKeyValue.addProperty("label", keys[i]);
      joKeyValue.addProperty("value", values[i]);
      jsonArray.add(joKeyValue);
    }

    metadata.add("options", jsonArray);

    return sGson.toJson(metadata);
  }

  @Override
  public void onValidated(final boolean isValid) {
    // Invalid forms are ignored; nothing is stored or sent.
    if (!isValid) {
      return;
    }

    final FormFragment f = getFormFragment();
    @SuppressWarnings("unused")
    final FormVersion formVersion = f.getFormVersion();

    // Each local field is written to preferences and into the baseline, then removed from values
    // so only server-defined fields remain for the diff below.
    final JsonObject values = f.getValues();

    final JsonElement docVisibilityValue =
        values.get(DOCUMENT_VISIBILITY_FIELD_CODE);

    if (docVisibilityValue != null) {
      if (docVisibilityValue.isJsonPrimitive()) {
        mPreferences
            .edit()
            .putString(
                getString(R.string.pref_key_document_visibility),
                docVisibilityValue.getAsString())
            .commit();

        mFieldCodes.addProperty(
            DOCUMENT_VISIBILITY_FIELD_CODE,
            docVisibilityValue.getAsString());
      }
      values.remove(DOCUMENT_VISIBILITY_FIELD_CODE);
    }

    final JsonElement tempUnitValue =
        values.get(TEMPERATURE_UNIT_FIELD_CODE);

    if (tempUnitValue != null) {
      if (tempUnitValue.isJsonPrimitive()) {

        mPreferences
            .edit()
            .putString(
                getString(R.string.pref_key_temp_unit),
                tempUnitValue.getAsString())
            .commit();
        mFieldCodes.addProperty(
            TEMPERATURE_UNIT_FIELD_CODE, tempUnitValue.getAsString());
      }
      values.remove(TEMPERATURE_UNIT_FIELD_CODE);
    }

    if (values.get(VERSION_FIELD_CODE) != null) {
      values.remove(VERSION_FIELD_CODE);
    }

    final JsonElement inmotionTestValue =
        values.get(INMOTION_TEST_FIELD_CODE);
    if (inmotionTestValue != null) {

      if (inmotionTestValue != null) {

        mPreferences
            .edit()
            .putString(
                getString(R.string.pref_key_inmotion_test), inmotionTestValue.getAsString())
            .commit();
        mFieldCodes.addProperty(
            INMOTION_TEST_FIELD_CODE, inmotionTestValue.getAsString());
      }
      values.remove(INMOTION_TEST_FIELD_CODE);
    }

    // Static-text and link entries carry no user value, so they are dropped before the diff.
    if (values.get(PRIVACY_POLICY_FIELD_CODE) != null) {
      values.remove(PRIVACY_POLICY_FIELD_CODE);
    }

    if (values.get(SOFTWARE_NOTICES_FIELD_CODE) != null) {
      values.remove(SOFTWARE_NOTICES_FIELD_CODE);
    }

    if (values.get(MANAGE_MAP_DOWNLOADS) != null) {
      values.remove(MANAGE_MAP_DOWNLOADS);
    }

    // Compare the submitted values to the original so we only update
    // with what changed
    final JsonObject changedValues = new JsonObject();

    // A code missing from the baseline is compared against null, so a new value counts as changed
    // unless areElementsEqual treats it as empty.
    for (Map.Entry<String, JsonElement> e : values.entrySet()) {

      final String code = e.getKey();
      final JsonElement origValue = mFieldCodes.get(code);
      final JsonElement value = e.getValue();

      if (!areElementsEqual(origValue, value)) {
        changedValues.add(code, value);
      }
    }

    // Verify runs only when something differs from the baseline. The changed values are saved
    // first so a later showSettings can overlay them while no success has been handled.
    if (changedValues.entrySet().size() > 0) {

      final Authentication auth = Prefs.getIdentity(this);
      if (auth != null) {
        final ArrayMap<String, String> data = new ArrayMap<>();

        mBinding.updateTime.setText(getString(R.string.updating));

        mPreferences.edit().putString(PREF_SAVED_SETTINGS, sGson.toJson(changedValues)).commit();

        mAuthManager.verify(
            Prefs.getIdentity(this), data, changedValues);
      }
    } else {
      Log.d(LOG_TAG, "No changes, so skip verify call");
    }
  }

  /**
   * Copies primitive values into the baseline, keeping their boolean, number or string type. JSON
   * nulls leave the existing baseline entry untouched, and arrays or objects are logged and
   * skipped.
   */
  private void applyFields(final JsonObject fields) {

    if ((fields != null) && !fields.isJsonNull()) {
      for (Map.Entry<String, JsonElement> e : fields.entrySet()) {

        final String code = e.getKey();
        final JsonElement value = e.getValue();

        if ((value != null) && !value.isJsonNull()
            && value.isJsonPrimitive()) {
          final JsonPrimitive primitive = value.getAsJsonPrimitive();
          if (primitive.isBoolean()) {
            mFieldCodes.addProperty(code, value.getAsBoolean());
          } else if (primitive.isNumber()) {
            mFieldCodes.addProperty(code, value.getAsNumber());
          } else {
            mFieldCodes.addProperty(code, value.getAsString());
          }
        } else if ((value != null) && !value.isJsonNull()) {

          Log.w(
              LOG_TAG,
              "Unrecognized field value for "
                  + code
                  + ": "
                  + value.getClass().getCanonicalName());
        }
      }
    }
  }

  @Override
  public void onFormVersionLoaded(final FormVersion formVersion) {
    Log.d(LOG_TAG, "onFormVersionLoaded()");
  }

  @Override
  public void onNoSuchFormVersion() {}

  /*
   * Build the settings form, including static-text HTML links
   */
  @Override
  public FormVersion getFormVersion() {
    final Form form = new Form();
    final FormVersion formVersion = new FormVersion();

    formVersion.setForm(form);
    formVersion.setName(getString(R.string.title_activity_settings));

    if (mFormVersion != null) {
      formVersion.setVisibilityJavascript(
          mFormVersion.getVisibilityJavascript());
      formVersion.setSerializationJavascript(
          mFormVersion.getSerializationJavascript());
    }

    final List<Field> fields = new ArrayList<>();

    Field docVisibilityField = new Field();
    docVisibilityField.setFieldTypeCode("PICK-LIST");
    docVisibilityField.setLabel(
        getString(R.string.label_document_visibility));
    docVisibilityField.setCode(DOCUMENT_VISIBILITY_FIELD_CODE);
    docVisibilityField.setMetadata(
        buildMetadata(
            R.array.pref_document_visibility_titles,
            R.array.pref_document_visibility_values));
    docVisibilityField.setSortOrder(1);
    docVisibilityField.setVisible(true);
    fields.add(docVisibilityField);

    // The temperature unit field is left out when the config reports isDriveAxle.
    if ((mConfig == null) || !mConfig.isDriveAxle()) {
      Field tempUnitField = new Field();
      tempUnitField.setFieldTypeCode("PICK-LIST");
      tempUnitField.setLabel(getString(R.string.label_temperature_unit));
      tempUnitField.setCode(TEMPERATURE_UNIT_FIELD_CODE);
      tempUnitField.setMetadata(
          buildMetadata(
              R.array.pref_temp_unit_titles,
              R.array.pref_temp_unit_values));
      tempUnitField.setSortOrder(2);
      tempUnitField.setVisible(true);
      fields.add(tempUnitField);
    }

    // extraCount is the list size after the server fields are added. Example: two fixed fields
    // plus five server fields gives 7, so privacy sorts at 8, notices at 9 and version at 11.
    // Without server fields it stays 0, giving 1, 2 and 4.
    int extraCount = 0;
    try {
      if ((mFormVersion != null) && (mFormVersion.getFields() != null)) {
        fields.addAll(mFormVersion.getFields());
        extraCount = fields.size();
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error getting form fields: ", e);
    }

    final Authentication auth = Prefs.getIdentity(this);
    final String clientKey = mConfig.getClientKey();
    // The privacy link appears only when the identity carries a privacy policy URL.
    if ((auth != null) && (auth.getPrivacyPolicyUrl() != null)) {
      final String url = auth.getPrivacyPolicyUrl();
      Log.d(LOG_TAG, "Url: " + url);
      Field privacyPolicyField = new Field();
      privacyPolicyField.setFieldTypeCode("STATIC-TEXT");
      privacyPolicyField.setCode(PRIVACY_POLICY_FIELD_CODE);
      privacyPolicyField.setLabel(
          "<a href=\""
              + url
              + "\"\\>"
              + getString(R.string.pref_title_privacy)
              + "</a>");
      privacyPolicyField.setSortOrder(extraCount + 1);
      privacyPolicyField.setVisible(true);
      fields.add(privacyPolicyField);
    }

    Field softwareNoticesField = new Field();
    softwareNoticesField.setFieldTypeCode("STATIC-TEXT");
    softwareNoticesField.setCode(SOFTWARE_NOTICES_FIELD_CODE);
    // The notices link uses a custom scheme carrying the client key.
    softwareNoticesField.setLabel(
        "<a href=\"tordevio-software://"
            + clientKey
            + "\"\\>"
            + getString(R.string.pref_title_notices)
            + "</a>");
    softwareNoticesField.setSortOrder(extraCount + 2);
    softwareNoticesField.setVisible(true);
    fields.add(softwareNoticesField);

    Field versionField = new Field();
    versionField.setFieldTypeCode("STATIC-TEXT");
    versionField.setCode(VERSION_FIELD_CODE);
    versionField.setLabel(
        getString(R.string.pref_title_version) + mConfig.getAppVersion());
    versionField.setSortOrder(extraCount + 4);
    versionField.setVisible(true);
    fields.add(versionField);

    formVersion.setFieldsInTestEnv(fields);

    form.addFormVersionInTestEnv(formVersion);

    return formVersion;
  }

  // ////////////////////////////////////////////////
  // ////// Loader Callbacks
  // ////////////////////////////////////////////////

  @Override
  public AsyncTaskLoader<FormVersion> onCreateLoader(
      final int id, final Bundle args) {
    // NOTE: See onCreate() for synchronize call flow
    return mConversationManager.createFormVersionLoader(mFormCode);
  }

  @Override
  public void onLoadFinished(
      final Loader loader, final Object data) {

    // The id check matches the id passed in refresh. A null result leaves mFormVersion null, so
    // showSettings then reports the load failure.
    if (Application.FORM_VERSION_LOADER_ID == loader.getId()) {
      mFormVersion = (FormVersion) data;
      showSettings();
    }
  }

  @Override
  public void onLoaderReset(final Loader loader) {
  }

  // ////////////////////////////////////////////////
  // ////// Messaging Callback Methods
  // ////////////////////////////////////////////////

  @SuppressWarnings("unused")
  public void onEvent(final FieldValueChangedEvent fvce) {
    // The new value is read from the view's R.id.field_value tag. A value that differs from the
    // baseline triggers validate, which leads to onValidated and, if anything changed, a verify
    // call.
    final View view = fvce.getView();
    final Field field = fvce.getField();

    final JsonElement origValue = mFieldCodes.get(field.getCode());
    final JsonElement value =
        (JsonElement) view.getTag(R.id.field_value);

    if (!areElementsEqual(origValue, value)) {
      // Re-validate the form when a value differs from the original
      getFormFragment().validate();
    }
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(final SynchronizeFailedEvent sfe) {
    Log.d(LOG_TAG, "Synchronize failed.");
    // Acts only while a form version is still awaited, showing the local fields with the
    // load-failure status.
    if ((mFormCode != null) && (mFormVersion == null)) {
      showSettings();
    }
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(final SynchronizeSucceededEvent sse) {
    Log.d(LOG_TAG, "Synchronize suceeded.");
    // A sync that finishes while the form version is still missing restarts the loader to read the
    // newly synced data.
    if ((mFormCode != null) && (mFormVersion == null)) {
      refresh();
    }
  }

  @Override
  public void onEvent(final VerifySucceededEvent vse) {
    // On success the baseline is rebuilt from preferences and the identity's custom values,
    // without the saved pending JSON, and pushed to the existing fragment.
    updateTime();

    if (mFormCode != null) {

      mFieldCodes = new JsonObject();
      mFieldCodes.addProperty(
          DOCUMENT_VISIBILITY_FIELD_CODE,
          mPreferences.getString(
              getString(R.string.pref_key_document_visibility),
              "30"));

      final String defaultTempUnit = getDefaultTempUnit();
      mFieldCodes.addProperty(
          TEMPERATURE_UNIT_FIELD_CODE,
          mPreferences.getString(
              getString(R.string.pref_key_temp_unit), defaultTempUnit));

      mFieldCodes.addProperty(
          INMOTION_TEST_FIELD_CODE,
          mPreferences.getString(
              getString(R.string.pref_key_inmotion_test), "Normal"));

      final Authentication auth = Prefs.getIdentity(this);
      if (auth != null) {
        applyFields(auth.getCustom());
        getFormFragment().updateFields(mFieldCodes);
        updateTime();
      }
    }
  }

  @Override
  public void onEvent(final VerifyFailedEvent vfe) {
    // Only the status text changes; the saved pending values stay in preferences for the next
    // showSettings.
    mBinding.updateTime.setText(getString(R.string.update_failed));
  }

  @Override
  public void onEvent(final InMotionEvent ime) {
    // Stores the latest in-motion state in the inherited mInMotionState field.
    mInMotionState = ime.getState();
  }
}
