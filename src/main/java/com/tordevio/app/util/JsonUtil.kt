/*
 * Prepares form field values for export and can pass them through a form version's JavaScript
 * serialization. Values are first narrowed to the form's own field codes. The script's result can
 * change those values but cannot add keys.
 */
package com.tordevio.app.util

import com.tordevio.sdk.messaging.dao.FormVersion
import com.tordevio.sdk.util.JsRunner
import com.tordevio.sdk.util.NativeJSONObject
import com.google.common.collect.Lists
import com.google.gson.JsonObject
import org.mozilla.javascript.NativeObject

class JsonUtil {

    companion object {
        fun mergeFormWithFields(formVersion: FormVersion, fieldCodes: JsonObject): JsonObject {
            val wrapper = JsonObject();
            for (field in formVersion.fields) {
                // Codes that are absent from fieldCodes are added as JSON null entries.
                wrapper.add(field.code, fieldCodes.get(field.code))
            }
            return wrapper
        }

        fun transformFormValues(formVersion: FormVersion, fieldCodes: JsonObject): JsonObject {
            val serialization = formVersion.serializationJavascript
            val wrapper: JsonObject = mergeFormWithFields(formVersion, fieldCodes)

            val transformedObj = if (serialization.isNullOrEmpty()){
                null
            } else {
                JsRunner.call("var wrapper = " + serialization, "wrapper", NativeJSONObject(wrapper))
            }

            // With no script, or a non-object result, the merged values are used unchanged.
            val transformed = if (transformedObj is NativeObject) {
                NativeJSONObject.toJsonElement(transformedObj).asJsonObject
            } else {
                wrapper
            }

            // Export only the fields in the original object
            val wrapperEntries = Lists.newArrayList(transformed.entrySet())
            for (entry in wrapperEntries) {
                val key = entry.key
                val value = entry.value

                // Keys the script added are dropped; the entries were copied to a list because
                // transformed may be wrapper itself.
                if (wrapper.has(key)) {
                    wrapper.add(key, value);
                }
            }
            return wrapper
        }
    }
}
