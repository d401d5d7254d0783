/*
 * Holds the corridor radius and the chosen layer codes, and is changed through setRadius and
 * through the list that getLayers returns. It passes between components as a Parcelable whose
 * write and read both go radius first, then the string list.
 */
package com.tordevio.app.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a search along the route looks for: the corridor radius in miles and the codes of the
 * search layers chosen. SearchDialogFragment edits it in place.
 */
public class SearchOptions implements Parcelable {

    private int radius;
    private List<String> layers;

    public SearchOptions(int radius, List<String> layers) {
        this.radius = radius;
        // The list is kept by reference and getLayers returns it unchanged, so editing the
        // returned list in place changes these options.
        this.layers = layers;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public List<String> getLayers() {
        return layers;
    }

    public boolean containsLayer(String code) {
        // Matching goes through List.contains, so codes are compared with equals and are
        // case-sensitive.
        return layers.contains(code);
    }

    public static Parcelable.Creator<SearchOptions> CREATOR = new Parcelable.Creator<SearchOptions>() {
        public SearchOptions createFromParcel(Parcel parcel) {
            return new SearchOptions(parcel);
        }

        public SearchOptions[] newArray(int size) {
            return new SearchOptions[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(radius);
        parcel.writeStringList(layers);
    }

    private SearchOptions(Parcel parcel) {
        radius = parcel.readInt();
        layers = new ArrayList<>();
        parcel.readStringList(layers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
