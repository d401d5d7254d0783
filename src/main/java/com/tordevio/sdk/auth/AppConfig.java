/*
 * Holds app configuration that Gson parses from the JSON keys named in the SerializedName
 * annotations, and makes it Parcelable so it can be passed between Android components.
 * getKeyboardType maps the raw keyboard string to an enum. writeToParcel and the private Parcel
 * constructor must write and read the fields in the same order for a round trip to restore them.
 */
package com.tordevio.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppConfig implements Parcelable {
    public enum KeyboardType {
        STANDARD,
        EMAIL,
        UPPERCASE
    }

    @SerializedName("theme")
    public Theme theme;

    @SerializedName("explore_here_credentials")
    public HereCredentials hereCredentials;

    @SerializedName("login_help_label")
    public String loginHelpLabel;

    @SerializedName("login_help_url")
    public String loginHelpUrl;

    @SerializedName("terms_label")
    public String termsLabel;

    @SerializedName("terms_url")
    public String termsUrl;

    @SerializedName("reset_password_label")
    public String resetPasswordLabel;

    @SerializedName("reset_password_url")
    public String resetPasswordUrl;

    @SerializedName("username_label")
    public String usernameLabel;

    /**
     * The Boolean fields are objects rather than primitives, so a key absent from the JSON stays
     * null instead of false.
     */
    @SerializedName("big_login_help_button")
    public Boolean bigLoginHelpButton;

    @SerializedName("username_keyboard_type")
    public String usernameKeyboardType;

    @SerializedName("guest_mode_enabled")
    public Boolean guestModeEnabled;

    @SerializedName("guest_mode_guest_login_label")
    public String guestLoginLabel;

    @SerializedName("guest_mode_standard_login_label")
    public String normalLoginLabel;

    /**
     * Matching is exact and case-sensitive. Null, "Email" or any other unknown string all fall
     * back to UPPERCASE, and only "standard" and "email" select the other two values.
     */
    public KeyboardType getKeyboardType() {
        if (usernameKeyboardType == null) {
            return KeyboardType.UPPERCASE;
        }
        switch (usernameKeyboardType) {
            case "standard":
                return KeyboardType.STANDARD;
            case "email":
                return KeyboardType.EMAIL;
            default:
                return KeyboardType.UPPERCASE;
        }
    }

    public AppConfig() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format: the Parcel constructor reads the same fourteen fields in
        // this exact sequence, so adding or moving a field means changing both methods.
        out.writeString(loginHelpLabel);
        out.writeString(loginHelpUrl);
        out.writeString(termsLabel);
        out.writeString(termsUrl);
        out.writeString(resetPasswordLabel);
        out.writeString(resetPasswordUrl);
        out.writeString(usernameLabel);
        out.writeParcelable(theme, 0);
        out.writeString(usernameKeyboardType);
        out.writeParcelable(hereCredentials, 0);
        // writeValue is used for the Boolean fields because it records null as well as true or
        // false, and readValue restores it.
        out.writeValue(guestModeEnabled);
        out.writeString(guestLoginLabel);
        out.writeString(normalLoginLabel);
        out.writeValue(bigLoginHelpButton);
    }

    private AppConfig(Parcel in) {
        this.loginHelpLabel = in.readString();
        this.loginHelpUrl = in.readString();
        this.termsLabel = in.readString();
        this.termsUrl = in.readString();
        this.resetPasswordLabel = in.readString();
        this.resetPasswordUrl = in.readString();
        this.usernameLabel = in.readString();
        this.theme = in.readParcelable(Theme.class.getClassLoader());
        this.usernameKeyboardType = in.readString();
        this.hereCredentials = in.readParcelable(HereCredentials.class.getClassLoader());
        this.guestModeEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.guestLoginLabel = in.readString();
        this.normalLoginLabel = in.readString();
        this.bigLoginHelpButton = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this static field, which Android looks up to rebuild
     * instances.
     */
    public static Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
