package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The weather at a stop as the weather service reported it, with the time it was fetched.
 */
public class WeatherData implements Parcelable {

    protected String description;
    protected Double temperature;
    protected String temperatureUnit;
    protected String iconUrl;
    protected String detailsUrl;
    /**
     * Set by the app when the report arrives; the service does not send it.
     */
    protected Date fetchedAt;

    public WeatherData() {

    }

    public String getDescription() {
        return description;
    }

    public Double getTemperature() {
        return temperature;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public Date getFetchedAt() {
        return fetchedAt;
    }

    public void setFetchedAt(Date fetchedAt) {
        this.fetchedAt = fetchedAt;
    }

    public static Parcelable.Creator<WeatherData> CREATOR = new Parcelable.Creator<WeatherData>() {
        public WeatherData createFromParcel(Parcel parcel) {
            return new WeatherData(parcel);
        }

        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(description);
        parcel.writeValue(temperature);
        parcel.writeString(temperatureUnit);
        parcel.writeString(iconUrl);
        parcel.writeString(detailsUrl);
        // A null date is written as -1 and read back as null.
        parcel.writeLong(fetchedAt == null ? -1 : fetchedAt.getTime());
    }

    private WeatherData(Parcel parcel) {
        description = parcel.readString();
        temperature = (Double) parcel.readValue(Double.class.getClassLoader());
        temperatureUnit = parcel.readString();
        iconUrl = parcel.readString();
        detailsUrl = parcel.readString();
        long fetched = parcel.readLong();
        fetchedAt = fetched == -1 ? null : new Date(fetched);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
