/*
 * Models one navigable action (a type, label, icon and optional child actions) that Gson builds
 * from JSON, with enum constants and fields mapped to hyphenated keys through @SerializedName and
 * free-form per-type settings kept in a raw properties element. Typed getters read single keys out
 * of that element on every call and fall back to null, false or true when the object or key is
 * missing or JSON null. Nested actions in items form a tree, and the whole tree is passed around
 * as a Parcelable, where writeToParcel and the private Parcel constructor must handle fields in
 * exactly the same order.
 */
package com.tordevio.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Action implements Parcelable {
    /**
     * Parcels carry a Type as its ordinal, so inserting, removing or reordering constants changes
     * what an already written ordinal means; the annotation values are the strings Gson matches
     * against JSON.
     */
    public enum Type {
        
        @SerializedName("submenu")
        SUBMENU,
        
        @SerializedName("home")
        HOME,
        
        @SerializedName("messages")
        MESSAGES,
        
        @SerializedName("embedded-browser")
        EMBEDDED_BROWSER,
        
        @SerializedName("browser")
        BROWSER,
        
        @SerializedName("load-list")
        LOAD_LIST,
        
        @SerializedName("documents-list")
        DOCUMENTS_LIST,
        
        @SerializedName("settings")
        SETTINGS,
        
        @SerializedName("transaction-editor")
        TRANSACTION_EDITOR,
        
        @SerializedName("send-transaction")
        SEND_TRANSACTION,
        
        @SerializedName("scan-flow")
        SCAN_FLOW,

        @SerializedName("news")
        NEWS,

        @SerializedName("video-library")
        VIDEO_LIBRARY,

        @SerializedName("screen")
        SCREEN,

        @SerializedName("telephone")
        TELEPHONE,

        @SerializedName("todo")
        TODO,

        @SerializedName("payroll")
        PAYROLL,

        @SerializedName("navigation")
        NAVIGATION,

        @SerializedName("media-library")
        MEDIA_LIBRARY,

        @SerializedName("hours-of-service")
        HOS,

        @SerializedName("launch-url")
        LAUNCH_URL,

        @SerializedName("logout")
        LOGOUT,

        DRIVEWYZE_DASHBOARD,

        DRIVEWYZE_RECALL,

        ACTION_REQUEST,
    }
    
    /**
     * SCAN_TYPE equals the key getScanType reads as a literal; the other three constants here are
     * not read by any getter in this class.
     */
    public static final String SCAN_TYPE = "scan-type";
    public static final String DOCUMENT_TYPE = "document";
    public static final String PHOTOGRAPH_TYPE = "photograph";
    public static final String FORM_SPECIFIED_TYPE = "form-specified";

    /**
     * These equal the keys read by getScreenCode, getMetadataFormCode, getShowFormEditor and
     * getAllowLibraryImport, which spell them as literals, so a change here must be mirrored
     * there.
     */
    public static final String SCREEN_CODE="screen-code";
    public static final String METADATA_FORM_CODE="metadata-form-code";
    public static final String SHOW_FORM_EDITOR = "show-form-editor";
    public static final String ALLOW_LIBRARY_IMPORT = "allow-library-import";

    protected Type type;
    protected String label;
    protected IconSet icon;
    /**
     * Kept as a general JsonElement so any JSON shape survives deserialization; only an object is
     * exposed, through getProperties.
     */
    private JsonElement properties;
    /**
     * May be null after Gson when the JSON has no items, but the Parcel constructor always assigns
     * a list.
     */
    protected List<Action> items;
    protected String code;
    /**
     * Stored as received; validation and the '#' prefix are applied only in the getters, so the
     * setter accepts any string.
     */
    @SerializedName("button-color")
    protected String buttonColor;
    @SerializedName("button-color-dark")
    protected String buttonColorDark;
    /**
     * A boxed Boolean so a missing JSON key stays null; getAdvanceStop turns null into false.
     */
    @SerializedName("advance-stop")
    protected Boolean advanceStop;
    @SerializedName("next-stop-status")
    protected String nextStopStatus;
    @SerializedName("next-load-status")
    protected String nextLoadStatus;

    public Action() {
    }
    
    public Action(Type type, String label, IconSet icon) {
        this.type = type;
        this.label = label;
        this.icon = icon;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public IconSet getIcon() {
        return icon;
    }

    public void setIcon(IconSet icon) {
        this.icon = icon;
    }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    /**
     * Examples: "ff8800" becomes "#ff8800", "#FF8800" is returned unchanged, and "fff" or "red"
     * yields null because the regex demands exactly six hex digits.
     */
    public String getButtonColor() {
        // accepts a 6 character hex color with or without a leading '#' and returns it prefixed with '#'
        return ((buttonColor != null) && buttonColor.matches("^#?[0-9a-fA-F]{6}$"))
            ? (buttonColor.startsWith("#") ? buttonColor : (buttonColor != null) ? ("#" + buttonColor) : null)
            : null;
    }

    /**
     * Same validation and prefixing rule as getButtonColor, applied to buttonColorDark.
     */
    public String getButtonColorDark() {
        return ((buttonColorDark != null) && buttonColorDark.matches("^#?[0-9a-fA-F]{6}$"))
            ? (buttonColorDark.startsWith("#") ? buttonColorDark : "#" + buttonColorDark)
            : null;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setButtonColorDark(String buttonColorDark) {
        this.buttonColorDark = buttonColorDark;
    }

    public void setProperties(JsonElement properties) {
        this.properties = properties;
    }

    /**
     * Returns null when properties is unset or holds an array or primitive, which makes every
     * property getter below fall back to its default.
     */
    public JsonObject getProperties() {
        return (properties != null && properties.isJsonObject()) ? properties.getAsJsonObject() : null;
    }

    public List<Action> getItems() {
        return items;
    }

    public void setItems(List<Action> items) {
        this.items = items;
    }

    public boolean getAdvanceStop() { return (advanceStop != null) ? advanceStop : false; }

    public String getNextStopStatus() { return nextStopStatus; }

    public String getNextLoadStatus() { return nextLoadStatus; }

    /**
     * Each property getter follows this pattern: null properties, an absent key and an explicit
     * JSON null all give the default, otherwise Gson's getAsString or getAsBoolean converts the
     * value, so a number such as 42 comes back as "42".
     */
    public String getFormCode() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("form-code") != null && !properties.get("form-code").isJsonNull())
                ? properties.get("form-code").getAsString()
                : null;
    }

    public String getScreenCode() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("screen-code") != null && !properties.get("screen-code").isJsonNull())
                ? properties.get("screen-code").getAsString()
                : null;
    }

    public String getMetadataFormCode() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("metadata-form-code") != null && !properties.get("metadata-form-code").isJsonNull())
                ? properties.get("metadata-form-code").getAsString()
                : null;
    }

    /**
     * Defaults to false; a JSON string "true" also converts to true through getAsBoolean.
     */
    public boolean getEnableServerValidation() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("enable-server-validation") != null && !properties.get("enable-server-validation").isJsonNull())
                ? properties.get("enable-server-validation").getAsBoolean()
                : false;
    }

    public String getScanType() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("scan-type") != null && !properties.get("scan-type").isJsonNull())
                ? properties.get("scan-type").getAsString()
                : null;
    }

    public boolean getAddPageUsesDocumentType() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("add-page-uses-document-type") != null && !properties.get("add-page-uses-document-type").isJsonNull())
                ? properties.get("add-page-uses-document-type").getAsBoolean()
                : false;
    }

    public String getUrl() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("url") != null && !properties.get("url").isJsonNull())
                ? properties.get("url").getAsString()
                : null;
    }

    public boolean isWorkflowAction() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("workflow-action") != null && !properties.get("workflow-action").isJsonNull())
                ? properties.get("workflow-action").getAsBoolean()
                : false;
    }

    public String getPromptText() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("prompt-text") != null && !properties.get("prompt-text").isJsonNull())
                ? properties.get("prompt-text").getAsString()
                : null;
    }

    public String getPromptYes() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("prompt-yes") != null && !properties.get("prompt-yes").isJsonNull())
                ? properties.get("prompt-yes").getAsString()
                : null;
    }

    public String getPromptNo() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("prompt-no") != null && !properties.get("prompt-no").isJsonNull())
                ? properties.get("prompt-no").getAsString()
                : null;
    }

    public String getLibrary() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("library") != null && !properties.get("library").isJsonNull())
                ? properties.get("library").getAsString()
                : null;
    }

    /**
     * Unlike the other boolean getters apart from getShowFormEditor, this returns true unless the
     * key is present with a false value.
     */
    public boolean getAllowLibraryImport() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("allow-library-import") != null && !properties.get("allow-library-import").isJsonNull())
                ? properties.get("allow-library-import").getAsBoolean()
                : true;
    }

    public String getNewsFeed() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("news-feed") != null && !properties.get("news-feed").isJsonNull())
                ? properties.get("news-feed").getAsString()
                : null;
    }

    /**
     * Checks isJsonObject rather than isJsonNull, so a data value that is a string, array or JSON
     * null gives null instead of being converted.
     */
    public JsonObject getData() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("data") != null && properties.get("data").isJsonObject())
                ? properties.get("data").getAsJsonObject()
                : null;
    }
    /**
     * Defaults to true, like getAllowLibraryImport.
     */
    public boolean getShowFormEditor() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("show-form-editor") != null && !properties.get("show-form-editor").isJsonNull())
                ? properties.get("show-form-editor").getAsBoolean()
                : true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes -1 for a null type; the Parcel constructor reads the same sentinel back as null.
        parcel.writeInt((type == null) ? -1 : type.ordinal());
        parcel.writeString(label);
        parcel.writeParcelable(icon, flags);
        // Null properties are written as an empty string, and the reader skips parsing for "", so
        // an unset element stays null after the round trip.
        if (this.properties != null) {
            parcel.writeString(new Gson().toJson(this.properties));
        } else {
            parcel.writeString("");
        }
        // Each child Action is written through its own writeToParcel, so the tree is serialized
        // recursively.
        parcel.writeList(items);
        parcel.writeString(code);
        parcel.writeString(buttonColor);
        parcel.writeString(buttonColorDark);
        // writeValue is used instead of a primitive write so a null advanceStop survives the round
        // trip.
        parcel.writeValue(advanceStop);
        parcel.writeString(nextStopStatus);
        parcel.writeString(nextLoadStatus);
    }

    private Action(Parcel parcel) {
        int typeIndex;

        typeIndex = parcel.readInt();
        // Type.values() is indexed by the stored ordinal, so writer and reader must share the same
        // enum order.
        this.type = (typeIndex == -1) ? null : Type.values()[typeIndex];
        this.label = parcel.readString();
        this.icon = parcel.readParcelable(IconSet.class.getClassLoader());

        String properties = parcel.readString();
        if (!properties.equals("")) {
            this.properties = new Gson().fromJson(properties, JsonElement.class);
        }

        // Starting from a new list means items is non-null after unparceling even when it was null
        // before writing.
        this.items = new ArrayList<Action>();
        parcel.readList(this.items, Action.class.getClassLoader());
        this.code = parcel.readString();
        this.buttonColor = parcel.readString();
        this.buttonColorDark = parcel.readString();
        // Read with readValue to match the writeValue call, giving null back when null was
        // written.
        this.advanceStop = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        this.nextStopStatus = parcel.readString();
        this.nextLoadStatus = parcel.readString();
    }

    /**
     * Android uses this creator to rebuild Actions, including the nested ones read by readList,
     * which is why the Action class loader is passed there.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {

        public Action createFromParcel(Parcel parcel) {
            return new Action(parcel);
        }

        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
