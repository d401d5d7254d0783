/*
 * Captures a finger-drawn signature for a form field and keeps it in the view's R.id.field_value
 * tag as a base64 PNG string, with JSON null meaning unsigned. createView decodes any prefilled
 * string and then wires up the placeholder, the pad and the buttons. In this file only
 * showSignature writes the tag, and it switches between the kept image and the placeholder. While
 * the pad is open, setFormScrolling locks the nearest LockableScrollView ancestor so strokes draw
 * instead of scrolling. Done unlocks it before notifying the callbacks.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import com.tordevio.app.databinding.SignatureItemBinding;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.util.view.LockableScrollView;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

import java.io.ByteArrayOutputStream;

/**
 * A signature drawn with a finger, stored as a base64 PNG. Tapping the placeholder opens the pad
 * (the form stops scrolling meanwhile); done keeps the drawing, and the clear button on the kept
 * signature removes it.
 */
public class SignatureType extends FieldType implements Parcelable {

    public static final String CODE = "SIGNATURE";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // No prefill, so the field starts unsigned.
        return createView(c, field, callbacks, null);
    }

    public View createView(Context c, final Field field, final IFieldTypeCallbacks callbacks, JsonElement prefill) {
        final SignatureItemBinding binding = SignatureItemBinding.inflate(LayoutInflater.from(c));
        final View view = configureView(field, binding.getRoot());
        binding.signaturePlaceholder.setText(R.string.signature_placeholder);
        binding.buttonClear.setImageResource(android.R.drawable.ic_menu_revert);
        binding.buttonDone.setImageResource(R.drawable.check_circle);
        binding.signatureClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        Bitmap prefilled = null;
        // Only a JSON primitive can hold the base64 text, so JsonNull, objects and arrays all
        // start unsigned.
        if (prefill != null && prefill.isJsonPrimitive()) {
            try {
                byte[] png = Base64.decode(prefill.getAsString(), Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not an image, which also leaves
                // the field unsigned.
                prefilled = BitmapFactory.decodeByteArray(png, 0, png.length);
            } catch (IllegalArgumentException ignored) {
                // Not base64: the field starts unsigned.
            }
        }
        // When decoding fails, the tag gets JSON null rather than the unreadable prefill, so the
        // stored value matches what is shown.
        showSignature(binding, view, prefilled, prefilled == null ? JsonNull.INSTANCE : prefill);

        // Read-only fields get no listeners; they only show the prefilled signature or the
        // placeholder.
        if (field.getEditable()) {
            binding.signaturePlaceholder.setOnClickListener(v -> {
                // Clearing first drops any strokes left from an earlier opening of the pad.
                binding.signatureView.clear();
                binding.signatureView.setVisibility(View.VISIBLE);
                binding.buttonContainer.setVisibility(View.VISIBLE);
                binding.signaturePlaceholder.setVisibility(View.GONE);
                setFormScrolling(view, false);
            });
            binding.buttonClear.setOnClickListener(v -> binding.signatureView.clear());
            binding.buttonDone.setOnClickListener(v -> {
                // An untouched pad gives null, so done on an empty pad stores JSON null, just as
                // clearing does.
                Bitmap bitmap = binding.signatureView.isEmpty() ? null : binding.signatureView.getBitmap();
                JsonElement value = JsonNull.INSTANCE;
                if (bitmap != null) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 has no effect. NO_WRAP keeps
                    // the base64 text on one line.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    value = new JsonPrimitive(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
                }
                showSignature(binding, view, bitmap, value);
                setFormScrolling(view, true);
                callbacks.onValueChanged(SignatureType.this, field, view);
            });
            binding.signatureClear.setOnClickListener(v -> {
                // Scrolling is left alone here because this button shows only while the pad is
                // closed.
                showSignature(binding, view, null, JsonNull.INSTANCE);
                callbacks.onValueChanged(SignatureType.this, field, view);
            });
        }
        return view;
    }

    /**
     * Shows the kept signature, or the placeholder when there is none, with the pad closed.
     */
    private void showSignature(SignatureItemBinding binding, View view, Bitmap bitmap, JsonElement value) {
        view.setTag(R.id.field_value, value);
        binding.signatureView.setVisibility(View.GONE);
        binding.buttonContainer.setVisibility(View.GONE);
        binding.signatureImage.setImageBitmap(bitmap);
        binding.signatureImage.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        binding.signatureClear.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        binding.signaturePlaceholder.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
    }

    private static void setFormScrolling(View view, boolean enabled) {
        // Walks up the view's ancestors and changes only the nearest LockableScrollView; if there
        // is none, nothing happens.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof LockableScrollView) {
                ((LockableScrollView) p).setScrollingEnabled(enabled);
                return;
            }
        }
    }

    @Override
    public String humanReadableString(Context context, Field field, JsonElement value) {
        // JsonNull is not a primitive, so an unsigned field reads as an empty string and any
        // stored string reads as signed.
        return value != null && value.isJsonPrimitive() ? context.getString(R.string.signature_signed) : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public SignatureType() {
    }

    private SignatureType(Parcel in) {
    }

    public static final Parcelable.Creator<SignatureType> CREATOR = new Parcelable.Creator<SignatureType>() {
        @Override
        public SignatureType createFromParcel(Parcel source) {
            return new SignatureType(source);
        }

        @Override
        public SignatureType[] newArray(int size) {
            return new SignatureType[size];
        }
    };
}
