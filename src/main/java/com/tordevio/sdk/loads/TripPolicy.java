package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company rule a planned route is checked against, such as a state to stay out of. Its results
 * come back from the route log service; this names the rule and whether muting a violation needs
 * a reason.
 */
public class TripPolicy implements Parcelable {

    protected String code;
    protected String name;
    protected boolean muteReasonRequired;

    public TripPolicy() {

    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * False when the policy JSON leaves it out.
     */
    public boolean getMuteReasonRequired() {
        return muteReasonRequired;
    }

    public static Parcelable.Creator<TripPolicy> CREATOR = new Parcelable.Creator<TripPolicy>() {
        public TripPolicy createFromParcel(Parcel parcel) {
            return new TripPolicy(parcel);
        }

        public TripPolicy[] newArray(int size) {
            return new TripPolicy[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeValue(muteReasonRequired);
    }

    private TripPolicy(Parcel parcel) {
        code = parcel.readString();
        name = parcel.readString();
        muteReasonRequired = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
