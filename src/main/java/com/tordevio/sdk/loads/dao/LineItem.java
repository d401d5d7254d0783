package com.tordevio.sdk.loads.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Entity mapped to table LINE_ITEM: a labelled value shown as a row, such as a paycheck line or an
 * hours-of-service clock. Read from camelCase JSON with createGson and passed as a Parcelable.
 */
public class LineItem implements Parcelable {

    /**
     * The value types of a line item. The constructor arguments are the wire strings getValueType
     * holds, and toString returns them.
     */
    public static enum Type {
        COUNTDOWN("countdown"), DURATION("duration"), STRING("string"), UNKNOWN("unknown");

        private String value;

        private Type(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * How a row is set: BOLD for a heading or total, INDENT for a line under one.
     */
    public static enum Style {
        NORMAL("normal"), BOLD("bold"), INDENT("indent");

        private String value;

        private Style(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Matching ignores case. A null or unknown value gives null.
         */
        public static Style fromString(String v) {
            if (v != null) {
                for (Style obj : Style.values()) {
                    if (v.equalsIgnoreCase(obj.value)) {
                        return obj;
                    }
                }
            }
            return null;
        }
    }

    private Long id;
    private String label;
    private String value;
    private String valueType;
    private String style;
    private Boolean important;
    private Boolean limitsDrivingRange;
    private Long durationSeconds;
    private String detailsTitle;
    /**
     * The persisted JSON text of the details. The details list below is not stored; it comes from
     * the service's JSON, or is parsed from this text when first needed.
     */
    private String detailsJson;
    private List<LineItem> details;
    /**
     * What an hours-of-service clock's spoken alert says of it; from the service only, not stored.
     */
    private String violationAlertText;

    public LineItem() {
    }

    public LineItem(Long id) {
        this.id = id;
    }

    public LineItem(Long id, String label, String value, String valueType, String style, Boolean important,
            Boolean limitsDrivingRange, Long durationSeconds, String detailsTitle, String detailsJson) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.valueType = valueType;
        this.style = style;
        this.important = important;
        this.limitsDrivingRange = limitsDrivingRange;
        this.durationSeconds = durationSeconds;
        this.detailsTitle = detailsTitle;
        this.detailsJson = detailsJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * The stored style text; getStyle gives it as a Style.
     */
    public String getStyleStr() {
        return style;
    }

    public void setStyleStr(String style) {
        this.style = style;
    }

    /**
     * Null for a missing or unknown style.
     */
    public Style getStyle() {
        return Style.fromString(style);
    }

    public Boolean getImportant() {
        return important;
    }

    public void setImportant(Boolean important) {
        this.important = important;
    }

    public Boolean getLimitsDrivingRange() {
        return limitsDrivingRange;
    }

    public void setLimitsDrivingRange(Boolean limitsDrivingRange) {
        this.limitsDrivingRange = limitsDrivingRange;
    }

    public Long getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(Long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public String getDetailsTitle() {
        return detailsTitle;
    }

    public void setDetailsTitle(String detailsTitle) {
        this.detailsTitle = detailsTitle;
    }

    /**
     * The details as JSON text, written from the parsed list when only that is known, so a line
     * read from the service stores its details.
     */
    public String getDetailsJson() {
        if (detailsJson == null && details != null) {
            detailsJson = createGson().toJson(details);
        }
        return detailsJson;
    }

    public void setDetailsJson(String detailsJson) {
        this.detailsJson = detailsJson;
        this.details = null;
    }

    /**
     * The lines that make up this one, or null when it has none.
     */
    public List<LineItem> getDetails() {
        if (details == null && detailsJson != null) {
            details = createGson().fromJson(detailsJson, new TypeToken<List<LineItem>>() {}.getType());
        }
        return details;
    }

    public String getViolationAlertText() {
        return violationAlertText;
    }

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ");
        return builder.create();
    }

    public static Parcelable.Creator<LineItem> CREATOR = new Parcelable.Creator<LineItem>() {
        public LineItem createFromParcel(Parcel parcel) {
            return new LineItem(parcel);
        }

        public LineItem[] newArray(int size) {
            return new LineItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // LineItem(Parcel) reads the fields back in this order.
        parcel.writeValue(id);
        parcel.writeString(label);
        parcel.writeString(value);
        parcel.writeString(valueType);
        parcel.writeString(style);
        parcel.writeValue(important);
        parcel.writeValue(limitsDrivingRange);
        parcel.writeValue(durationSeconds);
        parcel.writeString(detailsTitle);
        parcel.writeTypedList(getDetails());
        parcel.writeString(violationAlertText);
    }

    private LineItem(Parcel parcel) {
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        label = parcel.readString();
        value = parcel.readString();
        valueType = parcel.readString();
        style = parcel.readString();
        important = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        limitsDrivingRange = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        durationSeconds = (Long) parcel.readValue(Long.class.getClassLoader());
        detailsTitle = parcel.readString();
        details = parcel.createTypedArrayList(CREATOR);
        violationAlertText = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
