/*
 * Packs scan settings into intent extras for the page-list and document-properties screens, and
 * maps form field values back onto Document objects. Every fillPageListIntent overload ends in the
 * eight-argument version. The defaults are no load, no form values, no batch control, addDocType
 * false and library import allowed, except that the six-argument overload passes its own import
 * flag. fillDocPropsIntent serializes the form fields, plus a SCAN-MODE entry, into a JSON extra.
 * setMetadata sends known field codes to typed Document setters, deletes custom properties for
 * null values and stores the rest as custom JSON. Custom fields travel as a Bundle of strings, and
 * saveToCustom turns that Bundle back into the document's custom JSON.
 */
package com.tordevio.app.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.scanning.BatchScanControl;
import com.tordevio.sdk.scanning.Document;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ScanFlowHelper {

    public static final String CODE_LOAD_NUMBER = "LOAD-NUMBER";
    public static final String CODE_BOL_NUMBER = "BOL-NUMBER";
    public static final String CODE_DOC_TYPE = "DOC-TYPE";
    public static final String CODE_RECIPIENT = "RECIPIENT";

    public static final String CODE_SCAN_MODE = "SCAN-MODE";

    private static final String LOG_TAG = ScanFlowHelper.class.getName();

    /**
     * Shared Gson used to serialize the form JSON extras. transferForBatch creates its own
     * instance instead.
     */
    public static Gson sGson = new Gson();

    public static void fillPageListIntent(Intent intent,
            Load load,
            Map<String, String> customFields,
            JsonObject formFieldValues,
            String scanType,
            BatchScanControl batchControl,
            boolean addDocType,
            boolean allowLibraryImport) {
        // Only "photograph" sets the flag here. Other scan types leave ARG_PHOTOGRAPH_MODE absent,
        // whereas fillDocPropsIntent writes false.
        if (isPhotoScanType(scanType)) {
            intent.putExtra("ARG_PHOTOGRAPH_MODE", true);
        }
        if (formFieldValues != null) {
            intent.putExtra("ARG_FIELD_VALUE_JSON", sGson.toJson(formFieldValues));
        }
        if (load != null) {
            intent.putExtra("ARG_LOAD_NUMBER", load.getOrderNumber());
            intent.putExtra("ARG_LOAD_ID", load.getId());
        }

        // asBundle always returns a Bundle, so ARG_CUSTOM is present even when customFields is
        // null (as an empty Bundle).
        Bundle custom = asBundle(customFields);
        if (batchControl != null) {
            intent.putExtra("ARG_BATCH", batchControl);
        }
        intent.putExtra("ARG_ADD_DOC_TYPE", addDocType);
        intent.putExtra("ARG_CUSTOM", custom);
        intent.putExtra("ARG_ALLOW_LIBRARY_IMPORT", allowLibraryImport);
    }

    public static void fillPageListIntent(Intent intent, Map<String, String> customFields) {
        // The null becomes the scanType of the (Intent, Map, String) overload, so no photograph
        // flag is set.
        ScanFlowHelper.fillPageListIntent(intent, customFields, null);
    }

    public static void fillPageListIntent(Intent intent,
            Load l,
            Map<String, String> customFields) {
        ScanFlowHelper.fillPageListIntent(intent, l, customFields, null, null, null, false, true);
    }

    public static void fillPageListIntent(Intent intent,
            Map<String, String> customFields,
            String scanType) {
        ScanFlowHelper.fillPageListIntent(intent, null, customFields, null, scanType, null, false, true);
    }

    public static void fillPageListIntent(Intent intent,
            Map<String, String> customFields,
            JsonObject formFieldValues,
            String scanType,
            BatchScanControl batchControl,
            boolean shouldImport) {
        ScanFlowHelper.fillPageListIntent(intent, null, customFields, formFieldValues, scanType, batchControl, false, shouldImport);
    }

    public static void fillDocPropsIntent(Intent intent,
            Load load,
            Map<String, String> customFields,
            JsonObject formFieldValues,
            String scanType, String formCode,
            BatchScanControl batchControl,
            boolean addDocType,
            boolean allowLibraryImport) {
        // When formFieldValues is given, fields is that same object. LOAD-NUMBER and SCAN-MODE are
        // therefore added to the caller's JSON in place.
        JsonObject fields;

        if (formFieldValues != null) {
            fields = formFieldValues;
        } else {
            fields = new JsonObject();
        }
        if (load != null) {
            // A load number already present in the form wins over the load's order number.
            if (!fields.has(CODE_LOAD_NUMBER)) {
                fields.addProperty(CODE_LOAD_NUMBER, load.getOrderNumber());
            }
            intent.putExtra("ARG_LOAD_ID", load.getId());
        }
        if (formCode != null) {
            intent.putExtra("ARG_FORM_CODE", formCode);
        }

        // Always make sure the scan modes are set
        if (isPhotoScanType(scanType)) {
            intent.putExtra("ARG_PHOTOGRAPH_MODE", true);
            fields.addProperty(CODE_SCAN_MODE, "PHOTOGRAPH");
        } else if (isFormSpecifiedScanType(scanType)) {
            intent.putExtra("ARG_USE_FORM_SCAN_TYPE", true);
            fields.addProperty(CODE_SCAN_MODE, "DOCUMENT");
        } else {
            intent.putExtra("ARG_PHOTOGRAPH_MODE", false);
            fields.addProperty(CODE_SCAN_MODE, "DOCUMENT");
        }

        // Serialized only after every addition, so the extra includes the load number and
        // SCAN-MODE.
        intent.putExtra("ARG_FIELD_JSON", sGson.toJson(fields));
        if (batchControl != null) {
            Log.d(LOG_TAG, "before putExtra");
            intent.putExtra("ARG_BATCH", batchControl);
            Log.d(LOG_TAG, "after putExtra");
        }

        Bundle custom = asBundle(customFields);
        intent.putExtra("ARG_ADD_DOC_TYPE", addDocType);
        intent.putExtra("ARG_CUSTOM", custom);
        intent.putExtra("ARG_ALLOW_LIBRARY_IMPORT", allowLibraryImport);
    }

    public static void saveToCustom(Document doc, Bundle custom) {
        JsonObject returns = new JsonObject();
        for (String key : custom.keySet()) {
            // Each value is cast to String, so any other value type throws ClassCastException.
            // Null values become JsonNull, so their keys are kept. The result replaces the
            // document's whole custom object.
            String value = (String) custom.get(key);
            returns.add(key, value != null ? new JsonPrimitive(value) : JsonNull.INSTANCE);
        }
        doc.setCustom(returns);
    }

    protected static Bundle asBundle(Map<String, String> map) {
        Bundle ret = new Bundle();
        if (map != null) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Null map values are stored as null strings, and asBundle turns them back into
                // JsonNull entries.
                ret.putString(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }

    protected static boolean isPhotoScanType(String scanType) {
        // Exact, case-sensitive comparison. A null scanType gives false.
        return "photograph".equals(scanType);
    }

    protected static boolean isFormSpecifiedScanType(String scanType) {
        return "form-specified".equals(scanType);
    }

    /**
     * Copies form field values onto the document; unrecognized keys go to its custom properties.
     */
    public static void setMetadata(Document doc, JsonObject fields) {
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            String key = entry.getKey();
            // The null check runs before the key checks. A null LOAD-NUMBER therefore removes a
            // custom property of that name and leaves the document's load number unchanged.
            if (entry.getValue().isJsonNull()) {
                // 'null' indicates to remove the custom property from Document
                if ((doc.getCustom() != null) && (doc.getCustom().has(key))) {
                    doc.getCustom().remove(key);
                }
                continue;
            }
            if (key.equals(CODE_LOAD_NUMBER)) {
                doc.setLoadNumber(entry.getValue().getAsString());
            } else if (key.equals(CODE_BOL_NUMBER)) {
                doc.setBillOfLadingNumber(entry.getValue().getAsString());
            } else if (key.equals(CODE_RECIPIENT)) {
                // This is the field that gives us who the document will go to
                String recipient = entry.getValue().getAsString();
                if (recipient != null) {
                    // For example, "account_id:42" calls setCustomerId(42) and "email:x" calls
                    // setEmail("x"). Values that do not split into exactly two parts, or that have
                    // another prefix, are ignored. A non-numeric account id throws
                    // NumberFormatException.
                    String[] parts = recipient.split(":");
                    if ((parts != null) && (parts.length == 2)) {
                        if ("email".equals(parts[0])) {
                            doc.setEmail(parts[1]);
                        } else if ("account_id".equals(parts[0])) {
                            doc.setCustomerId(Integer.parseInt(parts[1]));
                        }
                    }
                }

            } else if (key.equals(CODE_DOC_TYPE)) {
                String[] docTypeData = null;

                JsonElement dataObj = fields.get(CODE_DOC_TYPE);

                // An array ["A","B"] becomes {"A","B"} and a primitive "A" becomes {"A"}. A JSON
                // object only logs an error, leaving docTypeData null.
                if (dataObj instanceof JsonArray) {
                    JsonArray docTypes = fields.get(CODE_DOC_TYPE).getAsJsonArray();
                    docTypeData = new String[docTypes.size()];
                    for (int i = 0; i < docTypes.size(); i++) {
                        docTypeData[i] = docTypes.get(i).getAsString();
                    }
                } else if (dataObj instanceof JsonPrimitive) {
                    docTypeData = new String[] {dataObj.getAsString()};
                } else {
                    Log.e(LOG_TAG, "ERROR: Unknown document type type: " + dataObj.toString());
                }

                // Called even when docTypeData is null, which sets the document's types to null.
                doc.setDocTypes(docTypeData);
            } else {
                // The custom object is created lazily for the first key that no typed setter
                // handles.
                if (doc.getCustom() == null) {
                    doc.setCustom(new JsonObject());
                }
                doc.getCustom().add(key, entry.getValue());
            }
        }
    }

    public static JsonObject transferForBatch(BatchScanControl batchControl, String jsonString) {
        JsonObject ret;
        Gson g = new Gson();
        // Gson returns null for null or empty input. The method then returns null, as it does when
        // the batch control lists no copy properties.
        ret = g.fromJson(jsonString, JsonObject.class);
        if ((batchControl.getBatchCopyProperties() == null) || (ret == null)) {
            ret = null;
        } else {
            // Iterates over a copy so that removing keys from ret cannot disturb the loop. For
            // example, {"A":1,"B":2} with copy properties ["A"] becomes {"A":1}.
            Set<Map.Entry<String, JsonElement>> entries = new LinkedHashSet<>(ret.entrySet());
            for (Map.Entry<String, JsonElement> entry : entries) {
                if (!batchControl.getBatchCopyProperties().contains(entry.getKey())) {
                    ret.remove(entry.getKey());
                }
            }
        }
        return ret;
    }
}
