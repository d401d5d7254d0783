/*
 * Carries a search radius and a list of SearchLayer objects between screens as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same order: the radius first,
 * then the typed list.
 */
package com.tordevio.app.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordevio.sdk.loads.SearchLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * What a search along the route may offer: the load's search layers, and the radius the search
 * starts from.
 */
public class SearchConfig implements Parcelable {

    private int radius;
    private List<SearchLayer> layers;

    public SearchConfig(int radius, List<SearchLayer> layers) {
        this.radius = radius;
        // The caller's list is kept by reference, not copied, so later changes to it show through
        // getLayers.
        this.layers = layers;
    }

    public List<SearchLayer> getLayers() {
        return layers;
    }

    public static Parcelable.Creator<SearchConfig> CREATOR = new Parcelable.Creator<SearchConfig>() {
        public SearchConfig createFromParcel(Parcel parcel) {
            return new SearchConfig(parcel);
        }

        public SearchConfig[] newArray(int size) {
            return new SearchConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(radius);
        parcel.writeTypedList(layers);
    }

    private SearchConfig(Parcel parcel) {
        radius = parcel.readInt();
        // readTypedList fills an existing list, so an empty one is created first.
        layers = new ArrayList<>();
        parcel.readTypedList(layers, SearchLayer.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
