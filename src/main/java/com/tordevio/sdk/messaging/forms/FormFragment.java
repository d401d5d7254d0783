package com.tordevio.sdk.messaging.forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.app.databinding.FragmentFormBinding;
import com.tordevio.app.loads.workflow.ServerValidationResponse;
import com.tordevio.app.util.JsonUtil;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.event.FieldValueChangedEvent;
import com.tordevio.sdk.messaging.event.FormVisibilityComputedEvent;
import com.tordevio.sdk.messaging.forms.type.BarcodeType;
import com.tordevio.sdk.messaging.forms.type.BooleanType;
import com.tordevio.sdk.messaging.forms.type.CurrentLocationType;
import com.tordevio.sdk.messaging.forms.type.DateTimeType;
import com.tordevio.sdk.messaging.forms.type.DateType;
import com.tordevio.sdk.messaging.forms.type.FieldType;
import com.tordevio.sdk.messaging.forms.type.InlineDocumentType;
import com.tordevio.sdk.messaging.forms.type.LoadListType;
import com.tordevio.sdk.messaging.forms.type.PickListType;
import com.tordevio.sdk.messaging.forms.type.RatingType;
import com.tordevio.sdk.messaging.forms.type.RecipientPickerType;
import com.tordevio.sdk.messaging.forms.type.SignatureType;
import com.tordevio.sdk.util.JsRunner;
import com.tordevio.sdk.util.NativeJSONObject;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tmctrans.app.R;

import org.mozilla.javascript.NativeObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * Shows a form version's fields for the driver to fill in, and hands back their values.
 *
 * The form version is loaded by id or by form code; made with values only, the fragment shows the
 * version its activity gives through Callbacks.getFormVersion. Prefilled values fill the fields.
 * Each field is its type's view under a label; the label shows the field's error. Fields are shown
 * or hidden by the version's visibility script, given the current values, each time a value
 * changes. The activity is told through Callbacks when the version is loaded (or missing) and when
 * the form was validated.
 */
public class FormFragment extends InjectingFragment implements FieldType.IFieldTypeCallbacks, LocationCallback {

    private static final String LOG_TAG = FormFragment.class.getName();

    public static final String ARG_FORM_VERSION_ID = "ARG_FORM_VERSION_ID";
    public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
    public static final String ARG_FIELD_VALUES = "ARG_FIELD_VALUES";
    private static final String STATE_FIELD_VALUES = "STATE_FIELD_VALUES";
    private static final int REQUEST_LOCATION_PERMISSION = 7304;

    /**
     * Implemented by the activity that holds the form.
     */
    public interface Callbacks {
        /**
         * After validate, with whether every shown field is valid.
         */
        void onValidated(boolean valid);

        /**
         * The form version to load is not stored (or not supported).
         */
        void onNoSuchFormVersion();

        void onFormVersionLoaded(FormVersion formVersion);

        /**
         * The form to show when the fragment was made without a form version id or code.
         */
        FormVersion getFormVersion();
    }

    @Inject protected ConversationManager mConversationManager;
    @Inject protected android.app.Application mApplication;
    @Inject protected LoadManager mLoadManager;
    @Inject protected EventBus mEventBus;
    @Inject protected SessionManager mSessionManager;

    protected long mFormVersionId = -1;
    protected String mFormCode;
    /**
     * The values the fields are filled with when the form is (re)built.
     */
    protected JsonObject mPrefill;
    protected FormVersion mFormVersion;
    protected Callbacks mCallbacks;
    protected FragmentFormBinding mBinding;

    /**
     * The fields in the order they are shown, with their views and rows, by code.
     */
    protected final List<Field> mFields = new ArrayList<>();
    protected final Map<String, View> mFieldViews = new HashMap<>();
    protected final Map<String, View> mFieldRows = new HashMap<>();
    protected final Set<String> mHiddenCodes = new HashSet<>();
    /**
     * The errors shown, by field code, in form order.
     */
    protected final Map<String, String> mErrors = new LinkedHashMap<>();
    protected boolean mValidated;

    public static FormFragment newInstance(long formVersionId) {
        return newInstance(formVersionId, (JsonObject) null);
    }

    /**
     * @throws IllegalArgumentException for an id below 0
     */
    public static FormFragment newInstance(long formVersionId, JsonObject fieldValues) {
        if (formVersionId < 0) {
            throw new IllegalArgumentException("No form version id: " + formVersionId);
        }
        Bundle args = new Bundle();
        args.putLong(ARG_FORM_VERSION_ID, formVersionId);
        return newInstance(args, fieldValues == null ? null : fieldValues.toString());
    }

    public static FormFragment newInstance(String formCode) {
        return newInstance(formCode, (String) null);
    }

    public static FormFragment newInstance(String formCode, JsonObject fieldValues) {
        return newInstance(formCode, fieldValues == null ? null : fieldValues.toString());
    }

    /**
     * @param fieldValuesJson the values as a JSON object, or null
     * @throws IllegalArgumentException for a null code
     */
    public static FormFragment newInstance(String formCode, String fieldValuesJson) {
        if (formCode == null) {
            throw new IllegalArgumentException("No form code");
        }
        Bundle args = new Bundle();
        args.putString(ARG_FORM_CODE, formCode);
        return newInstance(args, fieldValuesJson);
    }

    /**
     * A form whose version the activity gives (Callbacks.getFormVersion), filled with the values.
     */
    public static FormFragment newInstance(JsonObject fieldValues) {
        return newInstance(new Bundle(), fieldValues == null ? null : fieldValues.toString());
    }

    private static FormFragment newInstance(Bundle args, String fieldValuesJson) {
        args.putString(ARG_FIELD_VALUES, fieldValuesJson);
        FormFragment fragment = new FormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        Bundle args = getArguments();
        if (args != null) {
            mFormVersionId = args.getLong(ARG_FORM_VERSION_ID, -1);
            mFormCode = args.getString(ARG_FORM_CODE);
            mPrefill = parseValues(args.getString(ARG_FIELD_VALUES));
        }
        // What the driver typed before the activity was recreated wins over the prefill.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_FIELD_VALUES) != null) {
            mPrefill = parseValues(savedInstanceState.getString(STATE_FIELD_VALUES));
        }
    }

    private static JsonObject parseValues(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Unreadable field values: " + json, e);
            return null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentFormBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isLoadingFormVersion()) {
            LoaderManager.getInstance(this).initLoader(Application.FORM_VERSION_LOADER_ID, null, mLoaderCallbacks);
        } else if (mCallbacks != null) {
            mFormVersion = mCallbacks.getFormVersion();
            buildForm();
            mCallbacks.onFormVersionLoaded(mFormVersion);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An inline capture may have just come back with the app's current document.
        for (Field field : mFields) {
            if (field.getFieldType() instanceof InlineDocumentType) {
                ((InlineDocumentType) field.getFieldType()).showDocument(mFieldViews.get(field.getCode()),
                        ((Application) mApplication).getCurrentDocument());
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!mFields.isEmpty()) {
            outState.putString(STATE_FIELD_VALUES, getRawValues().toString());
        } else if (mPrefill != null) {
            outState.putString(STATE_FIELD_VALUES, mPrefill.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view built again (back from the back stack) shows what the driver typed.
        if (!mFields.isEmpty()) {
            mPrefill = getRawValues();
        }
        for (Field field : mFields) {
            if (field.getFieldType() instanceof DateType) {
                ((DateType) field.getFieldType()).dismiss();
            } else if (field.getFieldType() instanceof DateTimeType) {
                ((DateTimeType) field.getFieldType()).dismiss();
            }
        }
        mFields.clear();
        mBinding = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RecipientPickerType.REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            for (Field field : mFields) {
                if (field.getFieldType() instanceof RecipientPickerType) {
                    View view = mFieldViews.get(field.getCode());
                    ((RecipientPickerType) field.getFieldType()).onContactPicked(view, data.getData());
                    onValueChanged(field.getFieldType(), field, view);
                }
            }
        }
    }

    private boolean isLoadingFormVersion() {
        return mFormVersionId != -1 || mFormCode != null;
    }

    private final LoaderManager.LoaderCallbacks<FormVersion> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<FormVersion>() {
        @NonNull
        @Override
        public Loader<FormVersion> onCreateLoader(int id, Bundle args) {
            return mFormVersionId != -1
                    ? mConversationManager.createFormVersionLoader(mFormVersionId)
                    : mConversationManager.createFormVersionLoader(mFormCode);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<FormVersion> loader, FormVersion formVersion) {
            if (formVersion == null) {
                if (mCallbacks != null) {
                    mCallbacks.onNoSuchFormVersion();
                }
                return;
            }
            // A form already on screen keeps what the driver typed.
            if (mFormVersion != null && !mFields.isEmpty()) {
                return;
            }
            mFormVersion = formVersion;
            buildForm();
            if (mCallbacks != null) {
                mCallbacks.onFormVersionLoaded(formVersion);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<FormVersion> loader) {
        }
    };

    /**
     * Looks the form version up again while none was found, for example after a sync.
     */
    public void refreshFormVersion() {
        if (mFormVersion == null && isLoadingFormVersion() && mBinding != null) {
            LoaderManager.getInstance(this).restartLoader(Application.FORM_VERSION_LOADER_ID, null, mLoaderCallbacks);
        }
    }

    /**
     * Builds the form again, keeping the values, for example after the recipients changed.
     */
    public void refreshForm() {
        if (!mFields.isEmpty()) {
            mPrefill = getRawValues();
        }
        buildForm();
    }

    /**
     * Fills the form with these values. A form without a version id or code takes its version from
     * the activity again, which may have changed.
     */
    public void updateFields(JsonObject fieldValues) {
        mPrefill = fieldValues;
        if (!isLoadingFormVersion() && mCallbacks != null) {
            mFormVersion = mCallbacks.getFormVersion();
        }
        buildForm();
    }

    public FormVersion getFormVersion() {
        return mFormVersion;
    }

    protected void buildForm() {
        if (mBinding == null || mFormVersion == null) {
            return;
        }
        mBinding.layoutTable.removeAllViews();
        mFields.clear();
        mFieldViews.clear();
        mFieldRows.clear();
        mErrors.clear();
        mValidated = false;

        List<Field> fields = new ArrayList<>(mFormVersion.getFields());
        Collections.sort(fields, (a, b) -> Integer.compare(
                a.getSortOrder() == null ? 0 : a.getSortOrder(), b.getSortOrder() == null ? 0 : b.getSortOrder()));
        boolean hasLocationField = false;
        for (Field field : fields) {
            FieldType type = field.getFieldType();
            if (type == null) {
                Log.w(LOG_TAG, "Skipping field of unknown type " + field.getFieldTypeCode());
                continue;
            }
            hasLocationField |= type instanceof CurrentLocationType;
            JsonElement prefill = mPrefill == null ? null : mPrefill.get(field.getCode());

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(getActivity());
            label.setText(field.hasInputField() ? field.getLabel() : "");
            label.setVisibility(field.hasInputField() ? View.VISIBLE : View.GONE);
            View view = createFieldView(type, field, prefill);
            view.setTag(R.id.field_label_view, label);
            row.addView(label);
            row.addView(view);
            mBinding.layoutTable.addView(row);

            mFields.add(field);
            mFieldViews.put(field.getCode(), view);
            mFieldRows.put(field.getCode(), row);
        }
        mBinding.layoutSwitcher.setDisplayedChild(1);

        if (hasLocationField && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }

        determineAndToggleVisibility(null);
    }

    /**
     * The field's view from its type, filled with the prefill where the type takes one.
     */
    protected View createFieldView(FieldType type, Field field, JsonElement prefill) {
        Context c = getActivity();
        if (type instanceof CurrentLocationType) {
            return ((CurrentLocationType) type).createView(c, field, this, this);
        } else if (type instanceof BooleanType) {
            return ((BooleanType) type).createView(c, field, this, prefill);
        } else if (type instanceof DateType) {
            return ((DateType) type).createView(c, field, this, prefill);
        } else if (type instanceof DateTimeType) {
            return ((DateTimeType) type).createView(c, field, this, prefill);
        } else if (type instanceof PickListType) {
            return ((PickListType) type).createView(c, field, this, prefill);
        } else if (type instanceof RatingType) {
            return ((RatingType) type).createView(c, field, this, prefill);
        } else if (type instanceof SignatureType) {
            return ((SignatureType) type).createView(c, field, this, prefill);
        } else if (type instanceof BarcodeType) {
            return ((BarcodeType) type).createView(c, field, this, prefill);
        } else if (type instanceof LoadListType) {
            List<Load> loads = new ArrayList<>();
            for (Load load : mLoadManager.getLoads()) {
                if (load.isActive()) {
                    loads.add(load);
                }
            }
            return ((LoadListType) type).createView(c, field, this, loads, prefill);
        } else if (type instanceof RecipientPickerType) {
            Authentication auth = mSessionManager.getAuthentication();
            return ((RecipientPickerType) type).createView(c, field, this,
                    auth != null && auth.getDriveAxleAuthentication() != null
                            && auth.getDriveAxleAuthentication().getCustomers() != null
                            ? auth.getDriveAxleAuthentication().getCustomers() : Collections.emptyList(),
                    this, prefill);
        } else if (type instanceof InlineDocumentType) {
            return ((InlineDocumentType) type).createView(c, field, this,
                    ((Application) mApplication).getCurrentDocument(), this);
        }
        View view = type.createView(c, field, this);
        // The text types are edit texts, which keep their value tag in step with the text.
        if (view instanceof EditText && prefill != null && prefill.isJsonPrimitive()) {
            ((EditText) view).setText(prefill.getAsString());
        }
        return view;
    }

    /**
     * Runs the form version's visibility script on the current values and shows or hides each
     * field: a field the script gives true or false is shown or hidden, any other keeps its own
     * visible flag. Then posts FormVisibilityComputedEvent and runs the given action, if any.
     */
    public void determineAndToggleVisibility(Runnable then) {
        if (mFormVersion != null && !mFields.isEmpty()) {
            JsonObject visibility = computeVisibility();
            mHiddenCodes.clear();
            for (Field field : mFields) {
                boolean shown = field.getVisible() == null || field.getVisible();
                JsonElement scripted = visibility == null ? null : visibility.get(field.getCode());
                if (scripted != null && scripted.isJsonPrimitive() && scripted.getAsJsonPrimitive().isBoolean()) {
                    shown = scripted.getAsBoolean();
                }
                if (!shown) {
                    mHiddenCodes.add(field.getCode());
                }
                // A type whose view is gone has nothing to show, label included.
                boolean hasView = mFieldViews.get(field.getCode()).getVisibility() != View.GONE;
                mFieldRows.get(field.getCode()).setVisibility(shown && hasView ? View.VISIBLE : View.GONE);
            }
            mEventBus.post(new FormVisibilityComputedEvent());
        }
        if (then != null) {
            then.run();
        }
    }

    /**
     * The visibility script's result, field code to boolean, or null without a script or when it
     * fails.
     */
    private JsonObject computeVisibility() {
        String script = mFormVersion.getVisibilityJavascript();
        if (TextUtils.isEmpty(script)) {
            return null;
        }
        try {
            Object result = JsRunner.call("var visibility = " + script, "visibility",
                    new NativeJSONObject(getRawValues()));
            return result instanceof NativeObject
                    ? NativeJSONObject.toJsonElement(result).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Visibility script failed: ", e);
            return null;
        }
    }

    /**
     * Checks every shown field, shows each error on its label and tells the activity through
     * Callbacks.onValidated.
     */
    public void validate() {
        boolean valid = true;
        mErrors.clear();
        for (Field field : mFields) {
            FieldType type = field.getFieldType();
            View view = mFieldViews.get(field.getCode());
            String error = null;
            if (field.hasInputField() && !mHiddenCodes.contains(field.getCode())) {
                error = type.validate(view, field);
            }
            type.setValidationError(field, view, error);
            if (error != null) {
                mErrors.put(field.getCode(), error);
                valid = false;
            }
        }
        mValidated = true;
        if (mCallbacks != null) {
            mCallbacks.onValidated(valid);
        }
    }

    /**
     * Shows the errors the server gave, by field code, and scrolls to the first.
     */
    public void showValidationErrors(ServerValidationResponse response) {
        if (response == null || response.getErrors() == null) {
            return;
        }
        for (Field field : mFields) {
            String error = response.getErrors().get(field.getCode());
            if (error != null) {
                field.getFieldType().setValidationError(field, mFieldViews.get(field.getCode()), error);
                mErrors.put(field.getCode(), error);
            }
        }
        scrollToFirstError();
    }

    public void clearValidationErrors() {
        for (Field field : mFields) {
            field.getFieldType().setValidationError(field, mFieldViews.get(field.getCode()), null);
        }
        mErrors.clear();
    }

    public void scrollToFirstError() {
        for (Field field : mFields) {
            if (mErrors.containsKey(field.getCode())) {
                View row = mFieldRows.get(field.getCode());
                mBinding.formScrollView.smoothScrollTo(0, row.getTop());
                mFieldViews.get(field.getCode()).requestFocus();
                return;
            }
        }
    }

    /**
     * The values to send, by field code: every field of the version (null without a value), after
     * the version's serialization script.
     */
    public JsonObject getValues() {
        JsonObject values = getRawValues();
        return mFormVersion == null ? values : JsonUtil.Companion.transformFormValues(mFormVersion, values);
    }

    /**
     * The values a document scanned in this form takes as its properties: those of the form's
     * other fields. Null when the form has no inline document field.
     */
    public JsonObject getValuesWithScanningSupported() {
        JsonObject values = getValues();
        boolean scanning = false;
        for (Field field : mFields) {
            if (field.getFieldType() instanceof InlineDocumentType) {
                values.remove(field.getCode());
                scanning = true;
            }
        }
        return scanning ? values : null;
    }

    /**
     * The fields' values as their views hold them.
     */
    protected JsonObject getRawValues() {
        JsonObject values = new JsonObject();
        for (Field field : mFields) {
            View view = mFieldViews.get(field.getCode());
            // Location types read the location now and store it on the view.
            field.getFieldType().getValue(view, field);
            JsonElement value = (JsonElement) view.getTag(R.id.field_value);
            values.add(field.getCode(), value == null ? JsonNull.INSTANCE : value);
        }
        return values;
    }

    /**
     * Tells the activity through FieldValueChangedEvent, checks the field again once the form was
     * validated, and shows or hides fields for the new values.
     */
    @Override
    public void onValueChanged(FieldType type, Field field, View view) {
        mEventBus.post(new FieldValueChangedEvent(field, view));
        if (mValidated) {
            type.startValidateTask(mFieldViews.get(field.getCode()), field);
        }
        determineAndToggleVisibility(null);
    }

    /**
     * The newest last known location of the enabled providers; null without one or without
     * location permission.
     */
    @Override
    public Location getLocation() {
        LocationManager locationManager = (LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.i(LOG_TAG, "No location permission.");
            return null;
        }
        return best;
    }
}
