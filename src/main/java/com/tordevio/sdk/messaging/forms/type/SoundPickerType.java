/*
 * Offers a pick list of alert sounds and plays each one as it is chosen. getOptions falls back to
 * the five names in SOUNDS when the field has no options. onOptionChosen resolves the chosen value
 * to a sound URI through MediaUtil and plays it with RingtoneManager. It keeps the Ringtone so a
 * later choice can stop it.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tordevio.app.util.MediaUtil;
import com.tordevio.sdk.messaging.dao.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound message alerts play: one of the app's sounds (echo, guitar, honk, marimba, or none),
 * picked from the field's options or, without any, from those. Choosing one plays it.
 */
public class SoundPickerType extends PickListType implements Parcelable {

    public static final String CODE = "SOUND-PICKER";
    private static final String LOG_TAG = SoundPickerType.class.getName();
    private static final String[] SOUNDS = {"none", "echo", "guitar", "honk", "marimba"};

    /**
     * The last sound this instance started, kept so the next choice can stop it.
     */
    private Ringtone mRingtone;

    @Override
    protected List<String[]> getOptions(Field field) {
        List<String[]> options = super.getOptions(field);
        if (options.isEmpty()) {
            options = new ArrayList<>();
            for (String sound : SOUNDS) {
                // The label is the name with its first letter upper-cased and the value is the
                // name itself, so "honk" gives {"Honk", "honk"}.
                options.add(new String[]{Character.toUpperCase(sound.charAt(0)) + sound.substring(1), sound});
            }
        }
        return options;
    }

    @Override
    protected void onOptionChosen(Context context, String value) {
        // Stopping first keeps two choices made in a row from playing over each other.
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        mRingtone = RingtoneManager.getRingtone(context, MediaUtil.Companion.getSoundUri(value, context.getPackageName()));
        // getRingtone gives null when no ringtone can be made for the URI; the choice then only
        // logs a warning.
        if (mRingtone != null) {
            mRingtone.play();
        } else {
            Log.w(LOG_TAG, "No sound for " + value);
        }
    }

    public SoundPickerType() {
    }

    private SoundPickerType(Parcel in) {
    }

    public static final Parcelable.Creator<SoundPickerType> CREATOR = new Parcelable.Creator<SoundPickerType>() {
        @Override
        public SoundPickerType createFromParcel(Parcel source) {
            return new SoundPickerType(source);
        }

        @Override
        public SoundPickerType[] newArray(int size) {
            return new SoundPickerType[size];
        }
    };
}
