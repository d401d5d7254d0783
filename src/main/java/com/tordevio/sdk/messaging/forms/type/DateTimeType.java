/*
 * Builds a form field that edits a date and a time through two tappable text views in one
 * horizontal container, and turns stored values into locale-formatted text. createView lays out
 * the views, optionally fills them from a JSON string, and wires each view to open its own picker
 * dialog. The two pickers share state through view tags: the time view's tag holds {hourOfDay,
 * minute}, the container's intermediate_field_value tag holds the combined Date, and the
 * container's field_value tag holds the serialized value that FieldType.getValue reads. A value is
 * committed, and the callbacks notified, only once both a date and a time are known, in whichever
 * order the user picks them.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.forms.serialize.DateTimeSerializer;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeType extends FieldType implements Parcelable {

    public static final String CODE = "DATETIME";
    private static final String LOG_TAG = DateTimeType.class.getName();

    /**
     * Static, so every instance shares it; it converts between a Date and the JsonElement kept
     * under the field_value tag.
     */
    protected static final DateTimeSerializer mSerializer = new DateTimeSerializer();

    /**
     * Both dialog references are kept so dismiss can close the most recently opened picker of each
     * kind; each tap replaces the reference.
     */
    private DatePickerDialog mDateDialog;
    private TimePickerDialog mTimeDialog;

    /**
     * Parsed prefill that sets where both pickers open; null until a prefill parses.
     */
    private Date mPrefillDate;

    @Override
    public View createView(Context context, Field field, IFieldTypeCallbacks callbacks) {
        // Delegates with no prefill, so both views start empty and show only their hints.
        return createView(context, field, callbacks, null);
    }

    public View createView(Context context, final com.tordevio.sdk.messaging.dao.Field field,
            final IFieldTypeCallbacks callbacks, JsonElement prefillValue) {
        // Both views come from the same layout and are inflated without a parent; the container
        // built below becomes their parent.
        final TextView dateView = (TextView) LayoutInflater.from(context).
                inflate(R.layout.picker_text_view, null);
        dateView.setHint("Date");
        final TextView timeView = (TextView) LayoutInflater.from(context).
                inflate(R.layout.picker_text_view, null);
        timeView.setHint("Time");

        // Put together a container so we get bigger tap targets for dialog opening
        final LinearLayout container = new LinearLayout(context);

        // Each view gets its own params object with weight 1, so the horizontal container splits
        // its spare width evenly between date and time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        dateView.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        timeView.setLayoutParams(params);

        // The untagged slot holds the field code, as configureView does for other types; values
        // live under keyed tags.
        container.setTag(field.getCode());
        container.addView(dateView);
        container.addView(timeView);

        if (prefillValue != null && !prefillValue.isJsonNull()) {
            String prefillString = prefillValue.getAsString();
            try {
                boolean is24Hour = DateFormat.is24HourFormat(context);
                Log.d(LOG_TAG, "Prefill date: " + prefillString);
                // The pattern has no zone, so the string is read in the default time zone;
                // DateFormat.parse(String) stops where the pattern ends, so extra characters after
                // the seconds do not raise ParseException.
                mPrefillDate =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").
                                parse(prefillString);
                dateView.setText(new SimpleDateFormat(DATE_FORMAT_PATTERN).
                        format(mPrefillDate));
                // The time label follows the device's 12/24-hour setting: hour 14, minute 5 shows
                // as "14:05" in 24-hour mode and "2:05 PM" otherwise.
                if (is24Hour) {
                    timeView.setText(new SimpleDateFormat(TIME_FORMAT_PATTERN_24).
                            format(mPrefillDate));
                } else {
                    timeView.setText(new SimpleDateFormat(TIME_FORMAT_PATTERN).
                            format(mPrefillDate));
                }
                // Prefill sets the committed value and the time view's tag. R.id.intermediate_field_value
                // is not set, so the time dialog falls back to parsing the date text.
                container.setTag(R.id.field_value, new DateTimeSerializer().serialize(mPrefillDate));
                Calendar prefillCal = Calendar.getInstance();
                prefillCal.setTime(mPrefillDate);
                // Seeding the time tag lets a later date pick commit at once, since onDateSet
                // commits only when this tag is non-null.
                timeView.setTag(new Integer[]{prefillCal.get(Calendar.HOUR_OF_DAY),
                        prefillCal.get(Calendar.MINUTE)});
            } catch (ParseException e) {
                // On a malformed prefill the views stay blank and mPrefillDate keeps its earlier
                // value, which is null on a fresh instance.
                Log.i(LOG_TAG, "Error parsing date: " + e.getMessage());
            }
        }

        // The lambdas read mPrefillDate when tapped, not when created, so the pickers always
        // reopen at the prefill rather than at a value picked earlier.
        dateView.setOnClickListener((view) ->
                showDatePicker(container, dateView, timeView, field, callbacks, mPrefillDate));

        timeView.setOnClickListener((view) ->
                showTimePicker(container, dateView, timeView, field, callbacks, mPrefillDate));

        return container;
    }

    @Override
    public String humanReadableString(Context context, com.tordevio.sdk.messaging.dao.Field field,
            JsonElement value) {
        String returnString;
        try {
            // The serializer's result is cast to Date; a null result gives an empty string, and
            // any exception, including a failed cast, gives "[error]". The date and time parts use
            // the device's locale formats joined by ", ".
            Date date = (Date) mSerializer.deserialize(value);
            if (date != null) {
                StringBuilder b = new StringBuilder();
                java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                b.append(dateFormat.format(date)).append(", ");
                java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
                b.append(timeFormat.format(date));
                returnString = b.toString();

            } else {
                returnString = "";
            }
        } catch (Exception e) {
            returnString = "[error]";
        }

        return returnString;
    }

    protected void showDatePicker(final View container, final TextView dateView, final TextView timeView,
                                  final Field field, final IFieldTypeCallbacks callbacks, Date prefillValue) {
        Log.d(LOG_TAG, "showDatePicker()");

        // Starts at the current moment; a prefill overrides it so the dialog opens on the
        // prefilled day.
        Calendar now = Calendar.getInstance();

        if (prefillValue != null) {
            now.setTime(prefillValue);
        } else {
            Log.d(LOG_TAG, "Prefill is null, using: " + now.getTimeZone());
        }

        mDateDialog = new DatePickerDialog(
                dateView.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // This tag is set by the time dialog or the prefill and holds
                        // {hourOfDay, minute}. It stays null until a time is known.
                        Integer[] time = (Integer[]) timeView.getTag();
                        // Date's deprecated constructor counts years from 1900 and months from 0,
                        // so the picker's zero-based month passes straight through;
                        // combineDateTime then applies the hour and minute from the time tag, or
                        // 00:00 while no time is known.
                        Date date = combineDateTime(new Date(year - 1900, month, day), time);
                        // The intermediate tag keeps the picked date even before a time exists, so
                        // a later onTimeSet can combine with it without parsing the label.
                        container.setTag(R.id.intermediate_field_value, date);
                        dateView.setText(new SimpleDateFormat(DATE_FORMAT_PATTERN).format(date));
                        // Without a known time the field stays uncommitted: field_value keeps its
                        // previous content and no callback fires.
                        if (time != null) {
                            container.setTag(R.id.field_value, mSerializer.serialize(date));
                            callbacks.onValueChanged(DateTimeType.this, field, container);
                        }
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        mDateDialog.show();
    }

    protected void showTimePicker(final View container, final TextView dateView, final TextView timeView,
                                  final Field field, final IFieldTypeCallbacks callbacks, Date prefillValue) {
        final Calendar now = Calendar.getInstance();

        if (prefillValue != null) {
            now.setTime(prefillValue);
        } else {
            Log.d(LOG_TAG, "Prefill is null, using: " + now.getTimeZone());
        }

        // Read once when the dialog opens; it sets both the dialog's clock mode and the label
        // pattern chosen in onTimeSet.
        final boolean is24Hour = DateFormat.is24HourFormat(dateView.getContext());

        mTimeDialog = new TimePickerDialog(
                timeView.getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Integer[] time = new Integer[]{hourOfDay, minute};
                        // Storing the time before anything else lets a later date pick combine
                        // with it even when no date is known yet.
                        timeView.setTag(time);
                        // A prefill sets no intermediate date, so the date is recovered by parsing
                        // the visible label with the same pattern used to write it; an empty or
                        // unparseable label leaves date null.
                        Date date = (Date) container.getTag(R.id.intermediate_field_value);
                        if (date == null) {
                            String dateString = dateView.getText().toString();
                            try {
                                date = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(dateString);
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "Error parsing date: ", e);
                            }
                        }
                        // With a null date combineDateTime uses a placeholder day, which only
                        // affects the hidden date part, since just the hour and minute are shown;
                        // hourOfDay 9, minute 7 displays as "9:07 AM" or "9:07".
                        Date combined = combineDateTime(date, time);
                        if (is24Hour) {
                            timeView.setText(new SimpleDateFormat(TIME_FORMAT_PATTERN_24).format(combined));
                        } else {
                            timeView.setText(new SimpleDateFormat(TIME_FORMAT_PATTERN).format(combined));
                        }
                        // Only commit the value once a date has been chosen
                        if (date != null) {
                            // Keeping the intermediate tag current means a later time pick
                            // recombines with this same date.
                            container.setTag(R.id.intermediate_field_value, combined);
                            container.setTag(R.id.field_value, mSerializer.serialize(combined));
                            callbacks.onValueChanged(DateTimeType.this, field, container);
                        }
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                is24Hour
        );
        mTimeDialog.show();
    }

    /**
     * Closes whichever picker dialogs this instance has opened and are still showing; it does
     * nothing when none has been created.
     */
    public void dismiss() {
        boolean visible = mDateDialog != null;
        if (visible && mDateDialog.isShowing()) {
            mDateDialog.dismiss();
        }
        visible = mTimeDialog != null;
        if (visible && mTimeDialog.isShowing()) {
            mTimeDialog.dismiss();
        }
    }

    /**
     * Nothing is read from the parcel, matching writeToParcel writing nothing; a restored instance
     * has no dialogs and no prefill date.
     */
    private DateTimeType(Parcel in) {
    }

    public DateTimeType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Lets the platform recreate instances from a parcel through the private constructor.
     */
    public static final Creator<DateTimeType> CREATOR = new Creator<DateTimeType>() {
        public DateTimeType createFromParcel(Parcel in) {
            return new DateTimeType(in);
        }

        public DateTimeType[] newArray(int size) {
            return new DateTimeType[size];
        }
    };

}
