/*
 * Acts as the TextWatcher that turns each edit into the field's stored JSON value. Only
 * afterTextChanged does any work.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tordevio.sdk.messaging.forms.serialize.TypeSerializer;
import com.google.gson.JsonNull;
import com.tmctrans.app.R;

/**
 * Keeps an edit text's R.id.field_value tag in step with its text. Empty text is no value (JSON
 * null).
 */
public class ValueTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final TypeSerializer mSerializer;

    public ValueTextWatcher(EditText editText, TypeSerializer serializer) {
        mEditText = editText;
        mSerializer = serializer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed from the whole text on each edit. Deleting the last character stores
        // JsonNull, and typing "12" stores whatever the serializer makes of "12".
        mEditText.setTag(R.id.field_value,
                s.length() == 0 ? JsonNull.INSTANCE : mSerializer.serialize(s.toString()));
    }
}
