/*
 * Builds a single-choice list of the driver's loads with a last free-text row for any other order
 * number, and keeps the outer view's value tag in step with the choice. createView works out the
 * first checked row from the prefill and gives the adapter two runnables that tie the other row's
 * text box back to the list and to the form callbacks. It then sizes the list to its full content.
 * The typed other number is shared through the adapter's package-visible field, so the other row's
 * text, the checked row and the value tag all read the same string.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tordevio.app.databinding.LoadPickerItemBinding;
import com.tordevio.app.databinding.LoadPickerLayoutBinding;
import com.tordevio.app.databinding.LoadPickerOtherItemBinding;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.messaging.dao.Field;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

import java.util.Collections;
import java.util.List;

/**
 * The load a form is about: one of the driver's loads, or another order number typed in the last
 * row. The value is the order number.
 */
public class LoadListType extends FieldType implements Parcelable {

    public static final String CODE = "LOAD-LIST";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // With no loads, the list holds only the other row, at position 0.
        return createView(c, field, callbacks, Collections.<Load>emptyList(), null);
    }

    /**
     * A prefill that is none of the loads' order numbers goes into the other row.
     */
    public View createView(Context c, final Field field, final IFieldTypeCallbacks callbacks,
            final List<Load> loads, JsonElement prefill) {
        LoadPickerLayoutBinding binding = LoadPickerLayoutBinding.inflate(LayoutInflater.from(c));
        final View view = configureView(field, binding.getRoot());
        final ListView list = binding.loadPickerListView;
        final LoadAdapter adapter = new LoadAdapter(loads);
        // The other row comes right after the last load: with three loads, it is position 3.
        final int otherPosition = loads.size();

        String prefillNumber = prefill != null && prefill.isJsonPrimitive() ? prefill.getAsString() : null;
        int checked = -1;
        // The loop does not stop at a match, so when several loads share the prefill number, the
        // last one is checked.
        for (int i = 0; i < loads.size() && prefillNumber != null; i++) {
            if (prefillNumber.equals(loads.get(i).getOrderNumber())) {
                checked = i;
            }
        }
        // With loads A1 and B2 and a prefill of C3, row 2 is checked and C3 goes into the other
        // row's text.
        if (checked < 0 && prefillNumber != null) {
            checked = otherPosition;
            adapter.mOtherNumber = prefillNumber;
        }

        // Set before setAdapter, so the other row's listeners find it; typing or focusing checks
        // the row and updates the value without telling the callbacks.
        adapter.mOnOtherChanged = () -> {
            list.setItemChecked(otherPosition, true);
            view.setTag(R.id.field_value, toValue(adapter.mOtherNumber));
        };
        list.setAdapter(adapter);
        list.setItemsCanFocus(true);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter reads this through parent.isEnabled() to enable or disable the other row's
        // text box, so it must be set before fitHeight builds rows.
        list.setEnabled(field.getEditable());
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        // Sets the starting value even when nothing matched; an absent or empty prefill gives JSON
        // null.
        view.setTag(R.id.field_value, toValue(prefillNumber));

        list.setOnItemClickListener((parent, item, position, id) -> {
            // Tapping the other row takes whatever was typed there, so an empty other row gives
            // JSON null.
            String number = position < otherPosition ? loads.get(position).getOrderNumber() : adapter.mOtherNumber;
            view.setTag(R.id.field_value, toValue(number));
            callbacks.onValueChanged(LoadListType.this, field, view);
        });
        // For the other row, the form is told on focus loss rather than on every keystroke.
        adapter.mOnOtherDone = () -> callbacks.onValueChanged(LoadListType.this, field, view);

        fitHeight(list, adapter);
        return view;
    }

    private static JsonElement toValue(String orderNumber) {
        // Null and empty text both give JSON null, so clearing the other row removes the value.
        return orderNumber == null || orderNumber.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(orderNumber);
    }

    /**
     * The form scrolls as a whole, so the list is as tall as all its rows.
     */
    private static void fitHeight(ListView list, BaseAdapter adapter) {
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built new and measured with no size limit, to get its natural height.
            View item = adapter.getView(i, null, list);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Adds the dividers between rows: three rows of 60 px with 1 px dividers give 182.
        params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.setLayoutParams(params);
    }

    /**
     * The loads, then the row for another order number.
     */
    private static class LoadAdapter extends BaseAdapter {
        private final List<Load> mLoads;
        /**
         * The other row's text, shared with createView; the two runnables are set by createView
         * and are checked for null before they run.
         */
        String mOtherNumber;
        Runnable mOnOtherChanged;
        Runnable mOnOtherDone;

        LoadAdapter(List<Load> loads) {
            mLoads = loads;
        }

        @Override
        public int getCount() {
            // One more than the number of loads for the other row, so the count is never below
            // one.
            return mLoads.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < mLoads.size() ? mLoads.get(position) : mOtherNumber;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycling from handing a load row to the other row, or the other
            // way round.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mLoads.size() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (position < mLoads.size()) {
                LoadPickerItemBinding item = convertView == null
                        ? LoadPickerItemBinding.inflate(inflater, parent, false)
                        : LoadPickerItemBinding.bind(convertView);
                Load load = mLoads.get(position);
                // The radio takes neither clicks nor focus, so a tap reaches the list's item click
                // handler.
                item.radio.setClickable(false);
                item.radio.setFocusable(false);
                item.labelLoadNumber.setText(load.getOrderNumber());
                item.shortShipper.setText(load.getShortShipper());
                item.shortConsignee.setText(load.getShortConsignee());
                item.labelArrow.setText("\u2192");
                return item.getRoot();
            }
            // A recycled other row is returned as it is, because its text and listeners were set
            // when it was first inflated, and adding them again would run them twice.
            if (convertView != null) {
                return convertView;
            }
            LoadPickerOtherItemBinding other = LoadPickerOtherItemBinding.inflate(inflater, parent, false);
            other.radio.setClickable(false);
            other.radio.setFocusable(false);
            other.otherOrderNumber.setHint(R.string.load_list_other);
            other.otherOrderNumber.setText(mOtherNumber);
            // Follows the list's enabled state, which createView sets from the field's editable
            // flag.
            other.otherOrderNumber.setEnabled(parent.isEnabled());
            other.otherOrderNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates the shared number before the runnable reads it.
                    mOtherNumber = s.toString();
                    if (mOnOtherChanged != null) {
                        mOnOtherChanged.run();
                    }
                }
            });
            // Gaining focus checks the other row; losing focus reports the value to the form.
            other.otherOrderNumber.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && mOnOtherChanged != null) {
                    mOnOtherChanged.run();
                } else if (!hasFocus && mOnOtherDone != null) {
                    mOnOtherDone.run();
                }
            });
            return other.getRoot();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public LoadListType() {
    }

    private LoadListType(Parcel in) {
    }

    public static final Parcelable.Creator<LoadListType> CREATOR = new Parcelable.Creator<LoadListType>() {
        @Override
        public LoadListType createFromParcel(Parcel source) {
            return new LoadListType(source);
        }

        @Override
        public LoadListType[] newArray(int size) {
            return new LoadListType[size];
        }
    };
}
