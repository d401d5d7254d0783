/*
 * Builds a barcode field from a bound layout that holds a text box, a camera preview, a capture
 * button, a scan button and a clear icon. The text box is set up through the shared FieldType
 * helpers, and a text watcher copies its value tag up to the outer view after every change. Only
 * an editable field can start the camera or clear the text. Parcelling carries no state.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.tordevio.app.databinding.BarcodeItemBinding;
import com.tordevio.sdk.messaging.dao.Field;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

/**
 * A barcode's text. The driver types it, with the camera preview at hand to read it from: scan
 * opens the preview, capture holds the frame, clear empties the text and closes the preview.
 * Stored as a string.
 */
public class BarcodeType extends FieldType implements Parcelable {

    public static final String CODE = "BARCODE";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // Same view with no prefill.
        return createView(c, field, callbacks, null);
    }

    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks, JsonElement prefill) {
        final BarcodeItemBinding binding = BarcodeItemBinding.inflate(LayoutInflater.from(c));
        final View view = binding.getRoot();
        // configureEditText runs before the watcher below is added, so any watchers it installs
        // run first on each change.
        configureEditText(field, binding.barcodeEdittext, InputType.TYPE_CLASS_TEXT, callbacks);
        // The form reads the value from the field's outer view.
        configureView(field, view);
        binding.barcodeEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextWatchers run in the order they were added, so this copy sees whatever tag
                // the earlier watchers left on the edit text.
                view.setTag(R.id.field_value, binding.barcodeEdittext.getTag(R.id.field_value));
            }
        });
        // Set after the watcher is added, so a prefill also reaches the outer view's tag; an
        // array, an object or JSON null is ignored.
        if (prefill != null && prefill.isJsonPrimitive()) {
            binding.barcodeEdittext.setText(prefill.getAsString());
        }

        // Preview and capture start hidden; capture appears only after the preview has started.
        binding.barcodePreview.setVisibility(View.GONE);
        binding.barcodeCapture.setVisibility(View.GONE);
        binding.scanButton.setText(R.string.barcode_scan);
        binding.barcodeCapture.setText(R.string.barcode_capture);
        binding.scanClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // A read-only field keeps the scan button shown but disabled, and hides the clear icon
        // altogether.
        boolean editable = field.getEditable();
        binding.scanButton.setEnabled(editable);
        binding.scanClear.setVisibility(editable ? View.VISIBLE : View.GONE);
        binding.scanButton.setOnClickListener(v -> {
            // When start() returns false, the capture button stays hidden.
            if (binding.barcodePreview.start()) {
                binding.barcodeCapture.setVisibility(View.VISIBLE);
            }
        });
        binding.barcodeCapture.setOnClickListener(v -> {
            // Freezing holds the preview on the current frame, and focus moves to the text box so
            // the barcode can be typed from it.
            binding.barcodePreview.freeze();
            binding.barcodeCapture.setVisibility(View.GONE);
            binding.barcodeEdittext.requestFocus();
        });
        binding.scanClear.setOnClickListener(v -> {
            binding.barcodePreview.stop();
            binding.barcodeCapture.setVisibility(View.GONE);
            // Emptying the text fires the watcher, so the outer view's tag follows.
            binding.barcodeEdittext.setText("");
        });
        return view;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BarcodeType() {
    }

    private BarcodeType(Parcel in) {
    }

    public static final Parcelable.Creator<BarcodeType> CREATOR = new Parcelable.Creator<BarcodeType>() {
        @Override
        public BarcodeType createFromParcel(Parcel source) {
            return new BarcodeType(source);
        }

        @Override
        public BarcodeType[] newArray(int size) {
            return new BarcodeType[size];
        }
    };
}
