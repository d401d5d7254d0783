// Stand-in for the OpenCab standard's IdentityContract: the identity provider's authority, methods,
// bundle keys and broadcast actions, and the parcels it answers with. The login and
// identity-changed actions are under "org.", the logout action under "com.", as the app sends and
// receives them.
package org.opencabstandard.provider;

import android.os.Parcel;
import android.os.Parcelable;

public final class IdentityContract {
    public static final String AUTHORITY = "org.opencabstandard.identity";

    public static final String METHOD_GET_LOGIN_CREDENTIALS = "getLoginCredentials";
    public static final String METHOD_GET_ALL_LOGIN_CREDENTIALS = "getAllLoginCredentials";
    public static final String METHOD_GET_ACTIVE_DRIVERS = "getActiveDrivers";

    public static final String KEY_LOGIN_CREDENTIALS = "login_credentials";
    public static final String KEY_ALL_LOGIN_CREDENTIALS = "all_login_credentials";
    public static final String KEY_ACTIVE_DRIVERS = "activeDrivers";
    public static final String KEY_ERROR = "error";

    public static final String ACTION_DRIVER_LOGIN = "org.opencabstandard.ACTION_DRIVER_LOGIN";
    public static final String ACTION_DRIVER_LOGOUT = "com.opencabstandard.ACTION_DRIVER_LOGOUT";
    public static final String ACTION_IDENTITY_INFORMATION_CHANGED = "org.opencabstandard.ACTION_IDENTITY_INFORMATION_CHANGED";

    /** The token a provider hands a consumer app, with who issued it. */
    public static final class LoginCredentials implements Parcelable {
        private String mToken;
        private String mAuthority;
        private String mProvider;

        public LoginCredentials() {
        }

        private LoginCredentials(Parcel in) {
            mToken = in.readString();
            mAuthority = in.readString();
            mProvider = in.readString();
        }

        public String getToken() {
            return mToken;
        }

        public String getAuthority() {
            return mAuthority;
        }

        public String getProvider() {
            return mProvider;
        }

        public void setToken(String token) {
            mToken = token;
        }

        public void setAuthority(String authority) {
            mAuthority = authority;
        }

        public void setProvider(String provider) {
            mProvider = provider;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mToken);
            out.writeString(mAuthority);
            out.writeString(mProvider);
        }

        public static final Creator<LoginCredentials> CREATOR = new Creator<LoginCredentials>() {
            @Override
            public LoginCredentials createFromParcel(Parcel in) {
                return new LoginCredentials(in);
            }

            @Override
            public LoginCredentials[] newArray(int size) {
                return new LoginCredentials[size];
            }
        };
    }

    /** A signed-in driver and their credentials. */
    public static final class DriverSession implements Parcelable {
        private String mUsername;
        private LoginCredentials mLoginCredentials;

        public DriverSession() {
        }

        private DriverSession(Parcel in) {
            mUsername = in.readString();
            mLoginCredentials = in.readParcelable(LoginCredentials.class.getClassLoader());
        }

        public void setUsername(String username) {
            mUsername = username;
        }

        public void setLoginCredentials(LoginCredentials loginCredentials) {
            mLoginCredentials = loginCredentials;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mUsername);
            out.writeParcelable(mLoginCredentials, flags);
        }

        public static final Creator<DriverSession> CREATOR = new Creator<DriverSession>() {
            @Override
            public DriverSession createFromParcel(Parcel in) {
                return new DriverSession(in);
            }

            @Override
            public DriverSession[] newArray(int size) {
                return new DriverSession[size];
            }
        };
    }

    /** A driver of the vehicle and whether they are the one driving. */
    public static final class Driver implements Parcelable {
        private String mUsername;
        private boolean mDriving;

        public Driver() {
        }

        private Driver(Parcel in) {
            mUsername = in.readString();
            mDriving = in.readInt() != 0;
        }

        public String getUsername() {
            return mUsername;
        }

        public void setUsername(String username) {
            mUsername = username;
        }

        public boolean isDriving() {
            return mDriving;
        }

        public void setDriving(boolean driving) {
            mDriving = driving;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mUsername);
            out.writeInt(mDriving ? 1 : 0);
        }

        public static final Creator<Driver> CREATOR = new Creator<Driver>() {
            @Override
            public Driver createFromParcel(Parcel in) {
                return new Driver(in);
            }

            @Override
            public Driver[] newArray(int size) {
                return new Driver[size];
            }
        };
    }
}
