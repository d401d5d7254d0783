/*
 * Renders a single-choice list from the options array in the field's metadata and keeps the
 * current choice as a JSON tag on the container. createView builds one checkable row per option,
 * tags it with the option value and checks the rows the prefill names. Each tap runs choose, then
 * readValue stores the result under R.id.field_value, then onOptionChosen and the callbacks run.
 * getItemLayout, choose, readValue and onOptionChosen are the hooks a subclass overrides to allow
 * several choices, and humanReadableString maps stored values back to labels.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevio.sdk.messaging.dao.Field;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One choice among the options of the field's metadata, {"options": [{"label", "value"}, ...]},
 * shown as a list of radio rows. The value is the chosen option's value.
 */
public class PickListType extends FieldType implements Parcelable {

    public static final String CODE = "PICK-LIST";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // Without a prefill no row starts checked and the stored value is JSON null.
        return createView(c, field, callbacks, null);
    }

    /**
     * A prefill that is no option's value leaves nothing chosen.
     */
    public View createView(Context c, final Field field, final IFieldTypeCallbacks callbacks, JsonElement prefill) {
        final LinearLayout container = new LinearLayout(c);
        container.setOrientation(LinearLayout.VERTICAL);
        configureView(field, container);

        // A prefill may be one value or an array; both become a set of values to check, so "b" and
        // ["b"] both check the row whose value is b.
        Set<String> chosen = new HashSet<>();
        if (prefill != null && prefill.isJsonArray()) {
            for (JsonElement e : prefill.getAsJsonArray()) {
                chosen.add(e.getAsString());
            }
        } else if (prefill != null && prefill.isJsonPrimitive()) {
            chosen.add(prefill.getAsString());
        }

        for (final String[] option : getOptions(field)) {
            // The item layout's root must be Checkable and hold the label_value and radio views,
            // since the lines below cast and look them up without checks.
            View item = LayoutInflater.from(c).inflate(getItemLayout(), container, false);
            ((TextView) item.findViewById(R.id.label_value)).setText(option[0]);
            // The row takes the taps, so the button only shows the state.
            View button = item.findViewById(R.id.radio);
            button.setClickable(false);
            button.setFocusable(false);
            // The row's tag is its option value; checkedValues reads it back from here.
            item.setTag(option[1]);
            ((Checkable) item).setChecked(chosen.contains(option[1]));
            // A disabled row does not fire its click listener, so a non-editable field keeps its
            // prefilled choice.
            item.setEnabled(field.getEditable());
            item.setOnClickListener(v -> {
                choose(container, (Checkable) v);
                // The tag is refreshed before onOptionChosen and the callbacks so they read the
                // value that includes this tap.
                container.setTag(R.id.field_value, readValue(container));
                onOptionChosen(v.getContext(), option[1]);
                callbacks.onValueChanged(PickListType.this, field, container);
            });
            container.addView(item);
        }
        // Stores the prefilled value so the field has one before any tap.
        container.setTag(R.id.field_value, readValue(container));
        return container;
    }

    protected int getItemLayout() {
        return R.layout.pick_list_item;
    }

    /**
     * Checks the tapped row and unchecks the others.
     */
    protected void choose(ViewGroup container, Checkable item) {
        // Every child is treated as an option row; a child that is not Checkable would fail the
        // cast.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((Checkable) container.getChildAt(i)).setChecked(container.getChildAt(i) == item);
        }
    }

    /**
     * Called after the driver chose an option.
     */
    protected void onOptionChosen(Context context, String value) {
    }

    /**
     * The chosen value, or JSON null when none is chosen.
     */
    protected JsonElement readValue(ViewGroup container) {
        List<String> values = checkedValues(container);
        // If several rows are checked, as an array prefill can cause, the first in row order wins.
        return values.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(values.get(0));
    }

    /**
     * Collects the tags of the checked rows in row order, which is the options' order.
     */
    protected static List<String> checkedValues(ViewGroup container) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            if (((Checkable) item).isChecked()) {
                values.add((String) item.getTag());
            }
        }
        return values;
    }

    /**
     * The options as {label, value} pairs. An option given as a plain string is both.
     */
    protected List<String[]> getOptions(Field field) {
        List<String[]> options = new ArrayList<>();
        JsonObject metadata = field.getMetadataJson();
        // No metadata or no options array gives an empty list, so the field shows no rows and its
        // value stays JSON null.
        JsonElement list = metadata == null ? null : metadata.get("options");
        if (list != null && list.isJsonArray()) {
            for (JsonElement option : list.getAsJsonArray()) {
                if (option.isJsonObject()) {
                    JsonObject o = option.getAsJsonObject();
                    String value = o.get("value").getAsString();
                    // The label falls back to the value when missing or JSON null: {"value": "b"}
                    // gives the pair {"b", "b"}.
                    String label = o.has("label") && !o.get("label").isJsonNull() ? o.get("label").getAsString() : value;
                    options.add(new String[]{label, value});
                } else {
                    options.add(new String[]{option.getAsString(), option.getAsString()});
                }
            }
        }
        return options;
    }

    /**
     * The labels of the chosen values, comma separated.
     */
    @Override
    public String humanReadableString(Context context, Field field, JsonElement value) {
        Set<String> chosen = new HashSet<>();
        if (value != null && value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                chosen.add(e.getAsString());
            }
        } else if (value != null && value.isJsonPrimitive()) {
            chosen.add(value.getAsString());
        }
        StringBuilder labels = new StringBuilder();
        for (String[] option : getOptions(field)) {
            // Removing each matched value leaves in the set only those no option holds. Example:
            // options Red=r and Blue=b with value ["b", "x"] give "Blue, x".
            if (chosen.remove(option[1])) {
                labels.append(labels.length() == 0 ? "" : ", ").append(option[0]);
            }
        }
        // A value the options no longer hold is shown as it is.
        for (String other : chosen) {
            // Leftover values follow in the set's iteration order, which HashSet does not fix.
            labels.append(labels.length() == 0 ? "" : ", ").append(other);
        }
        return labels.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public PickListType() {
    }

    protected PickListType(Parcel in) {
    }

    public static final Parcelable.Creator<PickListType> CREATOR = new Parcelable.Creator<PickListType>() {
        @Override
        public PickListType createFromParcel(Parcel source) {
            return new PickListType(source);
        }

        @Override
        public PickListType[] newArray(int size) {
            return new PickListType[size];
        }
    };
}
