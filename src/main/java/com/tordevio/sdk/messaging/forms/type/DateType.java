/*
 * Builds a form field holding a date only: a single tappable text view that opens a date picker,
 * optionally prefilled from a JSON string. The chosen date is serialized under the view's own
 * field_value tag, where FieldType.getValue reads it, and each pick commits at once and notifies
 * the callbacks. humanReadableString turns a stored value back into a locale-formatted date.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.forms.serialize.DateSerializer;
import com.tordevio.sdk.messaging.forms.serialize.TypeSerializer;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateType extends FieldType implements Parcelable {

    public static final String CODE = "DATE";
    private static final String LOG_TAG = DateType.class.getName();
    protected static final DateSerializer mSerializer = new DateSerializer();

    private DatePickerDialog mDialog;

    /**
     * Parsed prefill that sets where the picker opens; it is read on each tap, so earlier picks do
     * not move the picker's start date.
     */
    private Date mPrefillDate;

    @Override
    public View createView(Context context, Field field, IFieldTypeCallbacks callbacks) {
        return createView(context, field, callbacks, null);
    }

    public View createView(Context context, final com.tordevio.sdk.messaging.dao.Field field,
            final IFieldTypeCallbacks callbacks, JsonElement prefillValue) {
        final TextView dateView = (TextView) LayoutInflater.from(context).
                inflate(R.layout.picker_text_view, null);
        dateView.setHint("Date");

        // The prefill is expected as "yyyy-MM-dd" with no time part; a missing, JSON-null or
        // unparseable value leaves the view blank with only its hint.
        if (prefillValue != null && !prefillValue.isJsonNull()) {
            String prefillString = prefillValue.getAsString();
            try {
                Log.d(LOG_TAG, "Prefill date: " + prefillString);
                mPrefillDate = new SimpleDateFormat("yyyy-MM-dd").parse(prefillString);
                dateView.setText(new SimpleDateFormat(DATE_FORMAT_PATTERN).format(mPrefillDate));
                // The value tag sits on the text view itself, which is also the view returned to
                // the caller and the one passed to callbacks.
                dateView.setTag(R.id.field_value, new DateSerializer().serialize(mPrefillDate));
            } catch (ParseException e) {
                Log.i(LOG_TAG, "Error parsing date: " + e.getMessage());
            }
        }

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateView, field, callbacks, mPrefillDate);
            }
        });

        return dateView;
    }

    @Override
    public String humanReadableString(Context context, com.tordevio.sdk.messaging.dao.Field field,
            JsonElement value) {
        String returnString;
        // Nothing is caught here, so a value the serializer rejects or a non-Date result reaches
        // the caller as an exception; a null result gives an empty string.
        Date date = (Date) mSerializer.deserialize(value);
        if (date != null) {
            returnString = DateFormat.getDateFormat(context).format(date);
        } else {
            returnString = "";
        }

        return returnString;
    }

    protected TextView showDatePicker(final TextView view, final Field field, final IFieldTypeCallbacks callbacks, Date prefillValue) {
        final TypeSerializer serializer = new DateSerializer();
        // Opens at today unless a prefill parsed.
        Calendar now = Calendar.getInstance();
        if (prefillValue != null) {
            now.setTime(prefillValue);
        }

        mDialog = new DatePickerDialog(
                view.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker date_view, int year, int month, int day) {
                        // This constructor counts years from 1900 and months from 0, so the
                        // picker's arguments map straight across; the time part is midnight in the
                        // default time zone.
                        Date date = new Date(year - 1900, month, day);
                        view.setTag(R.id.field_value, serializer.serialize(date));
                        view.setText(new SimpleDateFormat(DATE_FORMAT_PATTERN).format(date));
                        // Each pick commits immediately; unlike the date-time type there is no
                        // intermediate state to wait on.
                        callbacks.onValueChanged(DateType.this, field, view);
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        mDialog.show();
        return view;
    }

    /**
     * Closes the last picker opened by this instance if it is still showing; it does nothing
     * before the first tap.
     */
    public void dismiss() {
        boolean visible = mDialog != null;
        if (visible && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Parcels carry no state, so a restored instance has no dialog and no prefill date.
     */
    private DateType(Parcel in) {
    }

    public DateType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DateType> CREATOR = new Creator<DateType>() {
        public DateType createFromParcel(Parcel in) {
            return new DateType(in);
        }

        public DateType[] newArray(int size) {
            return new DateType[size];
        }
    };

}
