package com.tordevio.sdk.messaging.forms.internal;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;

import java.util.HashMap;
import java.util.Map;

/**
 * Validates one field's view off the main thread. The result maps the (view, field) pair to the
 * error to show, or to null when the value is valid; subclasses show it in onPostExecute.
 */
public class ValidationTask extends AsyncTask<Void, Void, Map<Pair<View, Field>, String>> {

    private final View mView;
    private final Field mField;

    public ValidationTask(View view, Field field) {
        mView = view;
        mField = field;
    }

    @Override
    protected Map<Pair<View, Field>, String> doInBackground(Void... params) {
        Map<Pair<View, Field>, String> result = new HashMap<>();
        result.put(new Pair<>(mView, mField), mField.getFieldType().validate(mView, mField));
        return result;
    }
}
