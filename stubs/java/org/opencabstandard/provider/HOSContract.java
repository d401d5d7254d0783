// Stand-in for the OpenCab standard's HOSContract: the hours-of-service provider's authority,
// methods and bundle keys, and the data it answers with. Version 0.4 sends its data as JSON strings
// (ClockData, HOSData, HOSTeamData); versions 0.3 (ClockV2, HOSStatusV2) and 0.2 (Clock, HOSStatus)
// send parcels. A clock's fields match the app's LineItem, into which clocks are copied.
package org.opencabstandard.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class HOSContract {
    public static final String AUTHORITY = "org.opencabstandard.hos";

    public static final String METHOD_GET_HOS = "getHOS";
    public static final String METHOD_START_NAVIGATION = "startNavigation";
    public static final String METHOD_END_NAVIGATION = "endNavigation";

    public static final String KEY_VERSION = "key_version";
    public static final String KEY_HOS = "hos";
    public static final String KEY_HOS_TEAM = "hos_team";
    public static final String KEY_ERROR = "error";

    /** A clock of version 0.4. */
    public static final class ClockData {
        public enum ValueType {
            STRING,
            DURATION
        }

        public String label;
        public String value;
        public ValueType valueType;
        public Boolean important;
        public Boolean limitsDrivingRange;
        public Long durationSeconds;
    }

    /** A driver's hours of service in version 0.4, with the provider's actions. */
    public static final class HOSData {
        public String username;
        public String manageAction;
        public String logoutAction;
        public List<ClockData> clocks;
    }

    /** The team drivers' hours of service in version 0.4. */
    public static final class HOSTeamData {
        public List<HOSData> teamHosData;
    }

    /** A clock of version 0.3. */
    public static final class ClockV2 implements Parcelable {
        public enum ValueType {
            STRING,
            DURATION
        }

        public String label;
        public String value;
        public ValueType valueType;
        public Boolean important;
        public Boolean limitsDrivingRange;

        public ClockV2() {
        }

        private ClockV2(Parcel in) {
            label = in.readString();
            value = in.readString();
            String type = in.readString();
            valueType = type != null ? ValueType.valueOf(type) : null;
            important = (Boolean) in.readValue(Boolean.class.getClassLoader());
            limitsDrivingRange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(label);
            out.writeString(value);
            out.writeString(valueType != null ? valueType.name() : null);
            out.writeValue(important);
            out.writeValue(limitsDrivingRange);
        }

        public static final Creator<ClockV2> CREATOR = new Creator<ClockV2>() {
            @Override
            public ClockV2 createFromParcel(Parcel in) {
                return new ClockV2(in);
            }

            @Override
            public ClockV2[] newArray(int size) {
                return new ClockV2[size];
            }
        };
    }

    /** A driver's hours of service in version 0.3, with the provider's actions. */
    public static final class HOSStatusV2 implements Parcelable {
        public String manageAction;
        public String logoutAction;
        public List<ClockV2> clocks;

        public HOSStatusV2() {
        }

        private HOSStatusV2(Parcel in) {
            manageAction = in.readString();
            logoutAction = in.readString();
            clocks = in.createTypedArrayList(ClockV2.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(manageAction);
            out.writeString(logoutAction);
            out.writeTypedList(clocks);
        }

        public static final Creator<HOSStatusV2> CREATOR = new Creator<HOSStatusV2>() {
            @Override
            public HOSStatusV2 createFromParcel(Parcel in) {
                return new HOSStatusV2(in);
            }

            @Override
            public HOSStatusV2[] newArray(int size) {
                return new HOSStatusV2[size];
            }
        };
    }

    /** A clock of version 0.2. */
    public static final class Clock implements Parcelable {
        public enum ValueType {
            STRING,
            DURATION
        }

        public String label;
        public String value;
        public ValueType valueType;
        public Boolean important;
        public Boolean limitsDrivingRange;

        public Clock() {
        }

        private Clock(Parcel in) {
            label = in.readString();
            value = in.readString();
            String type = in.readString();
            valueType = type != null ? ValueType.valueOf(type) : null;
            important = (Boolean) in.readValue(Boolean.class.getClassLoader());
            limitsDrivingRange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(label);
            out.writeString(value);
            out.writeString(valueType != null ? valueType.name() : null);
            out.writeValue(important);
            out.writeValue(limitsDrivingRange);
        }

        public static final Creator<Clock> CREATOR = new Creator<Clock>() {
            @Override
            public Clock createFromParcel(Parcel in) {
                return new Clock(in);
            }

            @Override
            public Clock[] newArray(int size) {
                return new Clock[size];
            }
        };
    }

    /** A driver's hours of service in version 0.2, with the provider's action. */
    public static final class HOSStatus implements Parcelable {
        public String manageAction;
        public List<Clock> clocks;

        public HOSStatus() {
        }

        private HOSStatus(Parcel in) {
            manageAction = in.readString();
            clocks = in.createTypedArrayList(Clock.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(manageAction);
            out.writeTypedList(clocks);
        }

        public static final Creator<HOSStatus> CREATOR = new Creator<HOSStatus>() {
            @Override
            public HOSStatus createFromParcel(Parcel in) {
                return new HOSStatus(in);
            }

            @Override
            public HOSStatus[] newArray(int size) {
                return new HOSStatus[size];
            }
        };
    }
}
