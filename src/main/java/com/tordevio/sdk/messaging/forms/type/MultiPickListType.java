package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.tordevio.sdk.messaging.dao.Field;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.tmctrans.app.R;

import java.util.List;

/**
 * Any number of the options of the field's metadata, shown as check box rows. The value is the
 * array of the chosen values, in the options' order.
 */
public class MultiPickListType extends PickListType implements Parcelable {

    public static final String CODE = "MULTI-PICK-LIST";

    @Override
    protected int getItemLayout() {
        return R.layout.multi_pick_list_item;
    }

    @Override
    protected void choose(ViewGroup container, Checkable item) {
        item.toggle();
    }

    /**
     * JSON null when nothing is chosen.
     */
    @Override
    protected JsonElement readValue(ViewGroup container) {
        List<String> values = checkedValues(container);
        if (values.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * The chosen values, comma separated; null when none (so a required field fails).
     */
    @Override
    public String valueToString(Context context, Field field, JsonElement value) {
        return valueToString(field, value);
    }

    @Override
    public String valueToString(Field field, JsonElement value) {
        if (value == null || !value.isJsonArray()) {
            return super.valueToString(field, value);
        }
        StringBuilder text = new StringBuilder();
        for (JsonElement e : value.getAsJsonArray()) {
            text.append(text.length() == 0 ? "" : ",").append(e.getAsString());
        }
        return text.length() == 0 ? null : text.toString();
    }

    public MultiPickListType() {
    }

    private MultiPickListType(Parcel in) {
    }

    public static final Parcelable.Creator<MultiPickListType> CREATOR = new Parcelable.Creator<MultiPickListType>() {
        @Override
        public MultiPickListType createFromParcel(Parcel source) {
            return new MultiPickListType(source);
        }

        @Override
        public MultiPickListType[] newArray(int size) {
            return new MultiPickListType[size];
        }
    };
}
