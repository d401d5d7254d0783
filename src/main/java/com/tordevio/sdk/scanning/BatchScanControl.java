package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch scanning set by a to-do or an action: after a document is sent the driver is asked whether
 * to scan another one, which takes over the listed form fields of the one before.
 */
public class BatchScanControl implements Parcelable {

    /** The question asked after each document, with its two answers. */
    public static class BatchPrompt {
        protected String text;
        protected String affirmativeCaption;
        protected String negativeCaption;

        public String getText() {
            return text;
        }

        public String getAffirmativeCaption() {
            return affirmativeCaption;
        }

        public String getNegativeCaption() {
            return negativeCaption;
        }
    }

    protected BatchPrompt mBatchPrompt;
    protected List<String> mBatchCopyProperties;

    /**
     * Reads "batch-scan" (true to scan in batches), "batch-prompt" ({"text", "affirmative-caption",
     * "negative-caption"}, all three needed) and "batch-copy-properties" (field names) of a to-do's
     * or action's properties. Null when batch scanning is not on.
     */
    public static BatchScanControl fromActionProperties(JsonObject properties) {
        if (properties == null || !isTrue(properties.get("batch-scan"))) {
            return null;
        }
        BatchScanControl control = new BatchScanControl();
        JsonElement prompt = properties.get("batch-prompt");
        if (prompt != null && prompt.isJsonObject()) {
            JsonObject object = prompt.getAsJsonObject();
            String text = getString(object, "text");
            String affirmative = getString(object, "affirmative-caption");
            String negative = getString(object, "negative-caption");
            if (text != null && affirmative != null && negative != null) {
                control.mBatchPrompt = new BatchPrompt();
                control.mBatchPrompt.text = text;
                control.mBatchPrompt.affirmativeCaption = affirmative;
                control.mBatchPrompt.negativeCaption = negative;
            }
        }
        JsonElement copy = properties.get("batch-copy-properties");
        if (copy != null && copy.isJsonArray()) {
            control.mBatchCopyProperties = new ArrayList<>();
            for (JsonElement name : (JsonArray) copy) {
                control.mBatchCopyProperties.add(name.getAsString());
            }
        }
        return control;
    }

    private static boolean isTrue(JsonElement value) {
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    protected BatchScanControl() {
    }

    /**
     * Null when the default question is to be asked.
     */
    public BatchPrompt getBatchPrompt() {
        return mBatchPrompt;
    }

    /**
     * Null when no field is carried over to the next document.
     */
    public List<String> getBatchCopyProperties() {
        return mBatchCopyProperties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mBatchPrompt != null ? 1 : 0);
        if (mBatchPrompt != null) {
            out.writeString(mBatchPrompt.text);
            out.writeString(mBatchPrompt.affirmativeCaption);
            out.writeString(mBatchPrompt.negativeCaption);
        }
        out.writeStringList(mBatchCopyProperties);
    }

    protected BatchScanControl(Parcel in) {
        if (in.readInt() == 1) {
            mBatchPrompt = new BatchPrompt();
            mBatchPrompt.text = in.readString();
            mBatchPrompt.affirmativeCaption = in.readString();
            mBatchPrompt.negativeCaption = in.readString();
        }
        mBatchCopyProperties = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BatchScanControl> CREATOR = new Parcelable.Creator<BatchScanControl>() {
        public BatchScanControl createFromParcel(Parcel in) {
            return new BatchScanControl(in);
        }

        public BatchScanControl[] newArray(int size) {
            return new BatchScanControl[size];
        }
    };
}
