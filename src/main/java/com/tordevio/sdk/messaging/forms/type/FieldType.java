/*
 * Base class for form field types: a static registry maps field-type codes to subclasses, and
 * fromCode creates one by code. Each subclass builds its view and keeps its current value as a
 * JsonElement under the view's field_value tag; getValue turns that into a string, validate hands
 * the string to Field.validate, and setValidationError shows the result on a label view kept under
 * field_label_view. Shared helpers set up edit texts to report changes on focus loss and editor
 * actions, and combineDateTime merges a date with an hour and minute for the date subclasses.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.forms.internal.ValidationTask;
import com.tordevio.sdk.messaging.forms.serialize.StringSerializer;
import com.tordevio.sdk.util.view.ColoredEditText;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class FieldType implements Parcelable {

    /**
     * Date labels are both written and, in the date-time type, parsed back with this pattern, so a
     * change here affects both directions.
     */
    protected static final String DATE_FORMAT_PATTERN = "EEE, MMM d, yyyy";
    /**
     * 12-hour form: hour 14, minute 5 formats as "2:05 PM", while the 24-hour pattern below gives
     * "14:05".
     */
    public static final String TIME_FORMAT_PATTERN = "h:mm aa";
    public static final String TIME_FORMAT_PATTERN_24 = "H:mm";
    private static final String LOG_TAG = FieldType.class.getName();

    /**
     * Filled once in the static block below; lookup keys must match field codes exactly, including
     * case.
     */
    protected static final HashMap<String, Class<? extends FieldType>> FIELD_TYPES = new HashMap<String, Class<? extends FieldType>>();

    static {
        FIELD_TYPES.put("CURRENCY", CurrencyType.class);
        FIELD_TYPES.put(DateTimeType.CODE, DateTimeType.class);
        FIELD_TYPES.put(DateType.CODE, DateType.class);
        FIELD_TYPES.put("MULTI-LINE", MultiLineTextType.class);
        FIELD_TYPES.put("NUMBER", NumberType.class);
        FIELD_TYPES.put("PHONE", PhoneType.class);
        FIELD_TYPES.put("PICK-LIST", PickListType.class);
        FIELD_TYPES.put("SINGLE-LINE", SingleLineTextType.class);
        FIELD_TYPES.put("CHAT", ChatType.class);
        FIELD_TYPES.put("STATIC-TEXT", StaticTextType.class);
        FIELD_TYPES.put("LOAD-LIST", LoadListType.class);
        FIELD_TYPES.put("MULTI-PICK-LIST", MultiPickListType.class);
        FIELD_TYPES.put("SCAN-MODE", ScanModeType.class);
        FIELD_TYPES.put("CURRENT-LOCATION", CurrentLocationType.class);
        FIELD_TYPES.put("AUTOMATIC-CURRENT-LOCATION", AutomaticCurrentLocationType.class);
        FIELD_TYPES.put("BOOLEAN", BooleanType.class);
        FIELD_TYPES.put("SOUND-PICKER", SoundPickerType.class);
        FIELD_TYPES.put("BARCODE", BarcodeType.class);
        FIELD_TYPES.put("RATING", RatingType.class);
        FIELD_TYPES.put("RECIPIENT-PICKER", RecipientPickerType.class);
        FIELD_TYPES.put("SIGNATURE", SignatureType.class);
        FIELD_TYPES.put("FORM-SCAN", InlineDocumentType.class);
    }

    public String validate(View v, Field field) {
        // A missing or JSON-null value reaches Field.validate as null.
        String value = getValue(v, field);
        Log.d("eleos-mob-sdk.messaging", "Validating field; code=" + field.getCode() + " value=" + value);
        return field.validate(value);
    }

    public String getValue(View view, Field field) {
        JsonElement ve = (JsonElement) view.getTag(R.id.field_value);
        // Returns null when the view holds no value yet or holds JSON null; otherwise the
        // subclass's valueToString decides the string.
        return (ve != null && !ve.isJsonNull()) ? valueToString(view.getContext(), field, ve) : null;
    }

    public String getValue(Field field, JsonElement ve) {
        return (ve != null && !ve.isJsonNull()) ? valueToString(field, ve) : null;
    }

    public void setValidationError(Field field, View view, String errorMessage) {
        Log.d(LOG_TAG, "setValidationError() for " + field.getCode() + ", and error: " + errorMessage);
        // Does nothing unless a label view was stored under field_label_view on this view.
        final TextView labelView = (TextView) view.getTag(R.id.field_label_view);
        if (labelView != null) {
            // A non-null message replaces the label text and adds an error icon on the left with
            // 12 px padding; null restores the field's label, or empty text for fields without
            // input, and removes the icon.
            if (errorMessage != null) {
                Log.d(LOG_TAG, "1 set error label to " + errorMessage);
                labelView.
                        setCompoundDrawablesWithIntrinsicBounds(com.tordevio.app.R.drawable.android_indicator_input_error, 0, 0, 0);
                labelView.setCompoundDrawablePadding(12);
                labelView.setText(errorMessage);
            } else {
                Log.d(LOG_TAG, "2 set error label to " + (field.hasInputField() ? field.getLabel() : ""));
                labelView.setText(field.hasInputField() ? field.getLabel() : "");
                labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Return the stringified value for this field type
     */
    public String valueToString(Context context, Field field, JsonElement value) {
        // Arrays and objects give null, so only primitive values produce text unless a subclass
        // overrides this; value itself is not null-checked, and the callers in this class check it
        // first.
        if (!value.isJsonPrimitive()) {
            return null;
        }
        return value.getAsString();
    }

    public String valueToString(Field field, JsonElement value) {
        // Unlike the Context overload, this one also accepts a null value.
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        return value.getAsString();
    }

    /**
     * Return the value for this field type, formatted for human readability
     */
    public String humanReadableString(Context context, Field field, JsonElement value) {
        // By default the readable form is the raw string; both date subclasses override it with
        // locale formatting.
        return valueToString(context, field, value);
    }

    /** Construct a field by querying a list of known types */
    public static FieldType fromCode(String code)
            throws InvalidFieldTypeCodeException {
        FieldType inst = null;

        try {
            // An unknown or null code makes get return null, and the resulting
            // NullPointerException is wrapped like any other instantiation failure; each
            // registered class needs an accessible no-argument constructor, e.g. "DATE" yields new
            // DateType().
            inst = FIELD_TYPES.get(code).newInstance();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error creating field type: ", e);
            throw new InvalidFieldTypeCodeException(e);
        }

        return inst;
    }

    @SuppressWarnings("unchecked")
    public void startValidateTask(View view, Field field) {
        Log.d(LOG_TAG, "startValidateTask()");
        ValidationTask validationTask = new ValidationTask(view, field) {
            @Override
            protected void onPostExecute(Map<Pair<View, Field>, String> result) {
                // Only the first entry of the result map is read; its key pairs the view with its
                // field, and its value is the error message or null.
                Map.Entry<Pair<View, Field>, String> resultItem = (Map.Entry<Pair<View, Field>, String>) result.entrySet().toArray()[0];
                setValidationError(resultItem.getKey().second, resultItem.getKey().first, resultItem.getValue());
            }
        };

        validationTask.execute();
    }

    public abstract View createView(Context context, Field field, IFieldTypeCallbacks callbacks);

    protected View configureView(Field field, View textField) {
        // The plain tag holds the field code, while values and the label view use keyed tags, so
        // the two do not collide.
        textField.setTag(field.getCode());
        return textField;
    }

    protected ColoredEditText configureEditText(final Field field, ColoredEditText editText, final IFieldTypeCallbacks callbacks) {
        return configureEditText(field, editText, new ValueTextWatcher(editText, new StringSerializer()), callbacks);
    }

    protected ColoredEditText configureEditText(final Field field, ColoredEditText editText, TextWatcher textWatcher, final IFieldTypeCallbacks callbacks) {
        editText.setHint(field.getPlaceholder());
        // A read-only field gets no input type and is disabled; an editable one keeps whatever
        // input type the EditText already has.
        if (!field.getEditable()) {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setEnabled(false);
        }

        // The cast holds because configureView returns the same view it was given.
        editText = (ColoredEditText) configureView(field, editText);
        editText.addTextChangedListener(textWatcher);
        // Change callbacks fire when focus leaves the field and on any editor action; returning
        // false leaves the action unconsumed, so the editor still applies its default handling.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) callbacks.onValueChanged(FieldType.this, field, view);
        });

        editText.setOnEditorActionListener((view, actionId, event) -> {
            callbacks.onValueChanged(FieldType.this, field, view);
            return false;
        });

        return editText;
    }

    protected ColoredEditText configureEditText(final Field field, ColoredEditText editText, int inputType, final IFieldTypeCallbacks callbacks) {
        return configureEditText(field, editText, inputType, new ValueTextWatcher(editText, new StringSerializer()), callbacks);
    }

    protected ColoredEditText configureEditText(final Field field, ColoredEditText editText, int inputType, TextWatcher textWatcher, final IFieldTypeCallbacks callbacks) {
        editText.setHint(field.getPlaceholder());
        // Unlike the overload above, a read-only field here stays enabled and only loses its input
        // type.
        if (field.getEditable()) {
            editText.setInputType(inputType);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        editText = (ColoredEditText) configureView(field, editText);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) callbacks.onValueChanged(FieldType.this, field, view);
        });

        editText.setOnEditorActionListener((view, actionId, event) -> {
            callbacks.onValueChanged(FieldType.this, field, view);
            return false;
        });

        return editText;
    }

    /**
     * Returns date's day with the given hour and minute; a null time means 00:00, so a midnight
     * date with time {14, 30} yields 14:30 that day. Seconds and milliseconds come from date, or
     * from the current moment when date is null, in which case year, month and day are all set to
     * 0 and the lenient calendar rolls them to a placeholder far-past day.
     */
    protected static Date combineDateTime(Date date, Integer[] time) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        } else {
            calendar.set(0, 0, 0);
        }
        int hourOfDay = time != null ? time[0] : 0;
        int minuteOfHour = time != null ? time[1] : 0;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        return calendar.getTime();
    }

    /**
     * Notified when a field's value may have changed; view is the field's own view, such as the
     * date-time container, the date text view or the edit text.
     */
    public interface IFieldTypeCallbacks {

        public void onValueChanged(FieldType type, Field field, View view);
    }

}
