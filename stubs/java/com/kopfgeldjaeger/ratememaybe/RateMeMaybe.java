// Stand-in for RateMeMaybe (com.kopfgeldjaeger.ratememaybe): asks the user to rate the app once it
// has been launched often enough over enough days. Each run() counts a launch. The positive button
// opens the app's store page and ends the prompting; the negative button, or backing out, puts the
// prompt off until the reminding minimums are met again, counted from then.
package com.kopfgeldjaeger.ratememaybe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;


public class RateMeMaybe {
    private static final String PREFS = "rate_me_maybe";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_SINCE = "since";
    private static final String KEY_POSTPONED = "postponed";
    private static final String KEY_DONE = "done";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Activity mActivity;
    private final SharedPreferences mPrefs;
    private int mLaunchesBeforePrompt;
    private int mDaysBeforePrompt;
    private int mLaunchesBeforeReminder;
    private int mDaysBeforeReminder;
    private String mTitle;
    private String mMessage;
    private String mPositiveLabel;
    private String mNegativeLabel;

    public RateMeMaybe(Activity activity) {
        mActivity = activity;
        mPrefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void setPromptMinimums(int launchesBeforePrompt, int daysBeforePrompt,
                                  int launchesBeforeReminder, int daysBeforeReminder) {
        mLaunchesBeforePrompt = launchesBeforePrompt;
        mDaysBeforePrompt = daysBeforePrompt;
        mLaunchesBeforeReminder = launchesBeforeReminder;
        mDaysBeforeReminder = daysBeforeReminder;
    }

    public void setDialogTitle(String title) {
        mTitle = title;
    }

    public void setDialogMessage(String message) {
        mMessage = message;
    }

    public void setPositiveBtn(String label) {
        mPositiveLabel = label;
    }

    public void setNegativeBtn(String label) {
        mNegativeLabel = label;
    }

    /** Counts this launch and shows the prompt when its minimums are met. */
    public void run() {
        if (mPrefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long since = mPrefs.getLong(KEY_SINCE, 0);
        if (since == 0) {
            since = now;
        }
        int launches = mPrefs.getInt(KEY_LAUNCHES, 0) + 1;
        mPrefs.edit().putLong(KEY_SINCE, since).putInt(KEY_LAUNCHES, launches).apply();

        boolean postponed = mPrefs.getBoolean(KEY_POSTPONED, false);
        int launchesNeeded = postponed ? mLaunchesBeforeReminder : mLaunchesBeforePrompt;
        int daysNeeded = postponed ? mDaysBeforeReminder : mDaysBeforePrompt;
        if (launches >= launchesNeeded && now - since >= daysNeeded * DAY_MILLIS) {
            showPrompt();
        }
    }

    private void showPrompt() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mPositiveLabel, (dialog, which) -> rate())
                .setNegativeButton(mNegativeLabel, (dialog, which) -> postpone())
                .setOnCancelListener(dialog -> postpone())
                .show();
    }

    private void rate() {
        mPrefs.edit().putBoolean(KEY_DONE, true).apply();
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Starts counting launches and days again, toward the reminding minimums. */
    private void postpone() {
        mPrefs.edit().putBoolean(KEY_POSTPONED, true).putInt(KEY_LAUNCHES, 0)
                .putLong(KEY_SINCE, System.currentTimeMillis()).apply();
    }
}
