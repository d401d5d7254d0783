/*
 * Pairs a JSON property key with a JsonElement value, with one nested subclass per kind of
 * property that fixes the key and wraps its argument. Because the constructor is private, only the
 * nested classes can extend it, so every instance uses a key from this closed set. Several kinds
 * share one key and differ only by value: Document, Photograph and FormSpecified all use
 * "scan-type", and Info, EmbeddedBrowser and TransactionEditor all use TYPE, so they are
 * alternatives rather than separate fields.
 */
package com.tordevio.sdk.util

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

abstract class PropertyType private constructor (val key: String, val value: JsonElement) {
    /**
     * URL here resolves to the companion constant "url", since the nested class URL has no
     * companion object that could serve as a value.
     */
    class URL(url: String) : PropertyType(URL, JsonPrimitive(url))
    class Text(text: String) : PropertyType(TEXT, JsonPrimitive(text))
    class Label(label: String) : PropertyType(LABEL, JsonPrimitive(label))
    class Library(libraryName: String) : PropertyType(LIBRARY, JsonPrimitive(libraryName))
    class FormCode(formCode: String) : PropertyType(FORM_CODE, JsonPrimitive(formCode))
    class Screen(code: String) : PropertyType("screen-code", JsonPrimitive(code))
    class MetadataFormCode(formCode: String) : PropertyType(
        "metadata-form-code",
        JsonPrimitive(formCode)
    )

    /**
     * Booleans are stored as JSON true/false primitives, not as strings.
     */
    class AllowImportGallery(allowImport: Boolean) : PropertyType("allow-library-import", JsonPrimitive(allowImport))
    class ShowFormEditor(showFormEditor: Boolean) : PropertyType(SHOW_FORM_EDITOR, JsonPrimitive(showFormEditor))
    class WorkflowAction(isWorkflowAction: Boolean) : PropertyType(WORKFLOW_ACTION, JsonPrimitive(isWorkflowAction))
    class EnableServerValidation(enable: Boolean) : PropertyType(ENABLE_SERVER_VALIDATION, JsonPrimitive(enable))

    /**
     * Object-valued kinds keep the given JsonObject itself rather than a copy, so later changes to
     * it show through value.
     */
    class Data(obj: JsonObject) : PropertyType(DATA, obj)
    class Icon(obj: JsonElement) : PropertyType(ICON, obj)
    class Info : PropertyType(TYPE, JsonPrimitive(INFO))
    /**
     * Gson turns the list into a JsonArray holding the given objects, and a new Gson is made for
     * each instance.
     */
    class Actions(actions: List<JsonObject>) : PropertyType(ACTIONS_TYPE, Gson().toJsonTree(actions))
    class Document : PropertyType("scan-type", JsonPrimitive("document"))
    class Photograph : PropertyType("scan-type", JsonPrimitive("photograph"))
    class FormSpecified : PropertyType("scan-type", JsonPrimitive("form-specified"))
    class EmbeddedBrowser : PropertyType(TYPE, JsonPrimitive(EMBEDDED_BROWSER))
    class TransactionEditor : PropertyType(TYPE, JsonPrimitive(TRANSACTION_EDITOR))
    class ActionObject(obj: JsonObject) : PropertyType(ACTION, obj)
    class InfoImage(obj: JsonObject) : PropertyType(INFO_IMAGE, obj)
    class Properties(obj: JsonObject) : PropertyType(PROPERTIES, obj)

    companion object {
        const val TYPE = "type"
        const val DATA = "data"
        const val ICON = "icon"
        const val INFO = "info"
        const val TEXT = "text"
        const val URL = "url"
        const val LABEL = "label"
        const val LIBRARY = "library"
        const val FORM_CODE = "form-code"
        const val SHOW_FORM_EDITOR = "show-form-editor"
        const val ENABLE_SERVER_VALIDATION = "enable-server-validation"
        const val ACTIONS_TYPE = "actions"
        const val WORKFLOW_ACTION = "workflow-action"
        const val INFO_IMAGE = "info-image"
        const val EMBEDDED_BROWSER = "embedded-browser"
        const val TRANSACTION_EDITOR = "transaction-editor"
        const val ACTION = "action"
        const val PROPERTIES = "properties"
    }
}
