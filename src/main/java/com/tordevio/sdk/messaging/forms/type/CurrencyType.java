/*
 * Form field type for money amounts: an inflated single-line edit text limited to decimal numeric
 * input with a CurrencyWatcher attached, wired up through FieldType's configureEditText, and a
 * formatter that shows stored values as dollars with two decimals. No state is written to the
 * parcel.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.util.view.ColoredEditText;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

public class CurrencyType extends FieldType implements Parcelable {

    public static final String CODE = "CURRENCY";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callback) {
        LayoutInflater inflater = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        ColoredEditText editText = (ColoredEditText) inflater.inflate(R.layout.single_line_item, null);
        CurrencyWatcher watcher = new CurrencyWatcher(editText);
        // Without the signed-number flag, the input type does not ask the keyboard for a minus
        // sign.
        int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

        return configureEditText(field, editText, inputType, watcher, callback);
    }

    @Override
    public String valueToString(Context c, Field f, JsonElement rawValue) {
        Double val = 0.0;
        // A JSON null formats as "$0.00", and a string that is not a number falls back to 0.0
        // through the caught NumberFormatException.
        if (!rawValue.isJsonNull()) {
            try {
                val = rawValue.getAsDouble();
            } catch (NumberFormatException ignored) {
                // Value for this field is not a double; using default of 0.0
            }
        }
        // For example 12.5 gives "$12.50" and 3 gives "$3.00"; String.format uses the default
        // locale, so the decimal separator can be a comma.
        return String.format("$%.2f", val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public CurrencyType() {
    }

    private CurrencyType(Parcel in) {
    }

    public static final Parcelable.Creator<CurrencyType> CREATOR = new Parcelable.Creator<CurrencyType>() {
        @Override
        public CurrencyType createFromParcel(Parcel source) {
            return new CurrencyType(source);
        }

        @Override
        public CurrencyType[] newArray(int size) {
            return new CurrencyType[size];
        }
    };
}
