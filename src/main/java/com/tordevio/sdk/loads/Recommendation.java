/*
 * Parcelable record of a suggested location: a Coordinate, a text, prompt and ignored flags, and a
 * SourceRecord. The public constructor fills the first three; the private Parcel constructor,
 * reached through CREATOR, restores all five in the order writeToParcel wrote them.
 */
package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

public class Recommendation implements Parcelable {

    protected Coordinate location;
    protected String text;
    /**
     * Boxed so a parcel can carry null; the public constructor autoboxes its primitive argument,
     * so prompt is non-null after that path.
     */
    protected Boolean prompt;
    protected Boolean ignored;
    protected SourceRecord sourceRecord;

    public Recommendation(Coordinate coordinate, String text, boolean prompt) {
        this.location = coordinate;
        this.text = text;
        this.prompt = prompt;
    }

    public Coordinate getLocation() {
        return location;
    }

    public String getText() {
        return text;
    }

    public SourceRecord getSourceRecord() {
        return sourceRecord;
    }
    /**
     * Null reads as false, which happens when a null was written through writeValue and read back.
     */
    public boolean getPrompt() {
        return prompt != null && prompt;
    }

    public boolean isIgnored() {
        return ignored != null && ignored;
    }



    public static Parcelable.Creator<Recommendation> CREATOR = new Parcelable.Creator<Recommendation>() {
        public Recommendation createFromParcel(Parcel parcel) {
            return new Recommendation(parcel);
        }

        public Recommendation[] newArray(int size) {
            return new Recommendation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(location, 0);
        parcel.writeString(text);
        parcel.writeValue(prompt);
        parcel.writeValue(ignored);
        parcel.writeParcelable(sourceRecord, 0);
    }

    /**
     * Reads must mirror the write order in writeToParcel exactly; reordering either side misaligns
     * every later field.
     */
    private Recommendation(Parcel parcel) {
        location = parcel.readParcelable(Coordinate.class.getClassLoader());
        text = parcel.readString();
        prompt = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        ignored = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        sourceRecord = parcel.readParcelable(Coordinate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
