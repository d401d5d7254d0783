package com.tordevio.sdk.messaging.forms.type;

import android.text.Editable;
import android.text.TextWatcher;

import com.tordevio.sdk.util.view.ColoredEditText;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

import java.math.BigDecimal;

/**
 * Keeps a currency field's R.id.field_value tag as the amount typed, a JSON number. A dollar sign
 * and thousands separators are ignored; empty or unreadable text is no value (JSON null).
 */
public class CurrencyWatcher implements TextWatcher {

    private final ColoredEditText mEditText;

    public CurrencyWatcher(ColoredEditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().replace("$", "").replace(",", "").trim();
        try {
            mEditText.setTag(R.id.field_value, new JsonPrimitive(new BigDecimal(text)));
        } catch (NumberFormatException e) {
            mEditText.setTag(R.id.field_value, JsonNull.INSTANCE);
        }
    }
}
