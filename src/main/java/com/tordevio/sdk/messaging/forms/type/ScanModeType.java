/*
 * Offers a pick list for how a document is captured, storing DOCUMENT or PHOTOGRAPH as the value
 * unless the field supplies its own options. createView loads the two display labels from string
 * resources and then hands off to PickListType. getOptions pairs those labels with the fixed codes
 * only when the inherited options come back empty.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * How a document is captured: DOCUMENT (a scanned page) or PHOTOGRAPH. Shown as a pick list; the
 * field's own options, when it has any, replace the two modes.
 */
public class ScanModeType extends PickListType implements Parcelable {

    public static final String CODE = "SCAN-MODE";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String PHOTOGRAPH = "PHOTOGRAPH";

    /**
     * Until createView has run, the labels equal the codes themselves, and that includes an
     * instance rebuilt from a parcel.
     */
    private String mDocumentLabel = DOCUMENT;
    private String mPhotographLabel = PHOTOGRAPH;

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks, JsonElement prefill) {
        // Set before delegating, so any options built from here on show the localized text.
        mDocumentLabel = c.getString(R.string.scan_mode_document);
        mPhotographLabel = c.getString(R.string.scan_mode_photograph);
        return super.createView(c, field, callbacks, prefill);
    }

    @Override
    protected List<String[]> getOptions(Field field) {
        List<String[]> options = super.getOptions(field);
        // Each option is a label-then-value pair, e.g. {localized document label, "DOCUMENT"}.
        if (options.isEmpty()) {
            options = new ArrayList<>();
            options.add(new String[]{mDocumentLabel, DOCUMENT});
            options.add(new String[]{mPhotographLabel, PHOTOGRAPH});
        }
        return options;
    }

    public ScanModeType() {
    }

    private ScanModeType(Parcel in) {
    }

    public static final Parcelable.Creator<ScanModeType> CREATOR = new Parcelable.Creator<ScanModeType>() {
        @Override
        public ScanModeType createFromParcel(Parcel source) {
            return new ScanModeType(source);
        }

        @Override
        public ScanModeType[] newArray(int size) {
            return new ScanModeType[size];
        }
    };
}
