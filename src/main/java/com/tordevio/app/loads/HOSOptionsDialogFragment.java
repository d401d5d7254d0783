/*
 * Runs a dialog where the user sets a start time, a drive duration, a starting stop and whether
 * hours of service show on the map. Everything edits one copied HOSOptions. A duration is held in
 * one of two ways: as an absolute end time in duration when durationModified is negative, or as
 * user-picked milliseconds in durationModified, with duration set to null. updateDuration and
 * setDuration switch between the two forms and keep the text label in step, so picker handlers
 * call them after each change. handleDone commits any picker left open and hands the options to
 * the registered callback.
 */
package com.tordevio.app.loads;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.tordevio.app.R;
import com.tordevio.app.databinding.DialogHosOptionsBinding;
import com.tordevio.app.payroll.PaycheckHelper;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.Stop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Dialog for starting and controlling how a drive time should be shown on the map.
 */
public class HOSOptionsDialogFragment extends DialogFragment {

    private static final String LOG_TAG = "com.tordevio.app.loads.HOSOptionsDialogFragment";

    /**
     * Receives the edited options when Done is pressed; it is only called if one was set through
     * setHOSOptionsCallback.
     */
    public interface HOSOptionsCallback {
        void onHOSOptionsFinished(HOSOptions hosOptions);
    }

    /**
     * Argument keys. The load and duration are stored only when options are passed, so a null
     * hosOptions leaves the bundle empty.
     */
    private static final String HOS_OPTIONS_KEY = "HOS_OPTIONS_KEY";
    private static final String HOS_DURATION_KEY = "HOS_DURATION_KEY";
    private static final String LOAD_KEY = "LOAD_KEY";

    /**
     * Shared static formatter used to label the start time, such as "9:30 PM".
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");

    // Layout items
    DialogHosOptionsBinding mBinding;
    /**
     * Working copy built in onCreateView, so edits do not touch the caller's instance until it
     * comes back through the callback.
     */
    private HOSOptions mHOSOptions;

    // Duration passed in, used to reset the duration when cleared.
    private Date hosDuration;

    private HOSOptionsCallback mCallback;
    private Load mLoad;

    public static HOSOptionsDialogFragment newInstance(HOSOptions hosOptions, Long duration, Load load) {

        HOSOptionsDialogFragment fragment = new HOSOptionsDialogFragment();

        Bundle args = new Bundle();
        if (hosOptions != null) {
            args.putParcelable(HOS_OPTIONS_KEY, hosOptions);
            if (duration != null)
                args.putLong(HOS_DURATION_KEY, duration);
            args.putParcelable(LOAD_KEY, load);
        } else {
            Log.d(LOG_TAG, "No options in newInstance()");
        }
        fragment.setArguments(args);

        return fragment;
    }

    public void setHOSOptionsCallback(HOSOptionsCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int mDeviceWidth = size.x;
        int mDeviceHeight = size.y;
        int dialogWidth = (int) getResources().getDimension(R.dimen.hos_dialog_width);
        int dialogHeight = (int) getResources().getDimension(R.dimen.hos_dialog_height);

        // Use the designated dialog size unless the device is not larger than it.
        p.width = mDeviceWidth <= dialogWidth ? ViewGroup.LayoutParams.MATCH_PARENT : dialogWidth;
        // Each axis falls back to MATCH_PARENT when the screen is no larger than the dimension
        // resource, so the dialog never asks for more than the display.
        p.height = mDeviceHeight > dialogHeight ? dialogHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setLayout(p.width, p.height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_hos_options, container, false);
        // The title feature is requested before the view is returned, while the window can still
        // accept it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = mBinding.getRoot();

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(HOS_OPTIONS_KEY)) {
                HOSOptions t = args.getParcelable(HOS_OPTIONS_KEY);
                if (t != null) {
                    // Copied through the copy constructor so that cancelling edits never mutates
                    // the parcel's object.
                    mHOSOptions = new HOSOptions(t);
                    if (mHOSOptions.showOnMap != null && mHOSOptions.showOnMap)
                        mBinding.showHos.setChecked(true);
                    else
                        mBinding.showHos.setChecked(false);
                } else {
                    Log.d(LOG_TAG, "No Options found.");
                    mHOSOptions = new HOSOptions();
                }
            }

            if (args.containsKey(HOS_DURATION_KEY)) {
                long hos_duration = args.getLong(HOS_DURATION_KEY);
                Log.d(LOG_TAG, "Found duration: " + hos_duration);
                // The passed duration is relative milliseconds; it is turned into an absolute end
                // time from now, matching the unmodified form of mHOSOptions.duration, and kept
                // for the clear button.
                hosDuration = new Date(hos_duration + System.currentTimeMillis());
            }

            if (args.containsKey(LOAD_KEY)) {
                mLoad = args.getParcelable(LOAD_KEY);
            }
        }

        // Start time container set up.
        mBinding.startTimeValue.setOnClickListener(l -> {
            mBinding.startTimeContainer.setVisibility(View.VISIBLE);
            // Preloads the picker with the stored start time, or leaves its current value when the
            // start is "Now".
            if (mHOSOptions != null && mHOSOptions.startTime != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(mHOSOptions.startTime);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                mBinding.startTimePicker.setCurrentHour(hour);
                mBinding.startTimePicker.setCurrentMinute(min);
                // See if the duration has to be reset with startTime
                updateDuration(false);
            }
        });

        setStartTime();
        mBinding.startTimeSave.setOnClickListener(l -> {
            mBinding.startTimeContainer.setVisibility(View.GONE);
            int hour = mBinding.startTimePicker.getCurrentHour();
            int min = mBinding.startTimePicker.getCurrentMinute();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            Date currentTime = new Date();
            // If set start time is earlier in the day, assume it is for tomorrow.
            if (c.getTime().before(currentTime)) {
                // A time earlier than now rolls to the next day: at 15:00, picking 09:30 gives
                // 09:30 tomorrow.
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
            mHOSOptions.startTime = c.getTime();
            setStartTime();
            // Call update duration to see if duration needs to be reset.
            updateDuration(false);
        });

        mBinding.startTimeClear.setOnClickListener(l -> {
            mBinding.startTimeContainer.setVisibility(View.GONE);
            // A null start time means "Now" for both the label and the duration math.
            mHOSOptions.startTime = null;
            setStartTime();
            // Call update duration to see if duration needs to be reset.
            updateDuration(false);
        });

        // Duration start set up.
        mBinding.durationValue.setOnClickListener(l -> {
            mBinding.durationContainer.setVisibility(View.VISIBLE);

            // Posted so the scroll runs after the newly shown picker has been laid out and the
            // view can reach its new bottom.
            mBinding.hosScrollView.post(() -> mBinding.hosScrollView.fullScroll(View.FOCUS_DOWN));

            // See if a user modified duration exists.
            if (mHOSOptions != null && mHOSOptions.durationModified >= 0) {
                // User-picked durations are milliseconds, so hours and minutes are split out
                // through HOSUtil.
                long hour = HOSUtil.getHours(mHOSOptions.durationModified);
                long minutes = HOSUtil.getMinutes(mHOSOptions.durationModified);
                mBinding.durationTimePicker.setCurrentHour((int)hour);
                mBinding.durationTimePicker.setCurrentMinute((int)minutes);
            } else {
                // Calculate hours:mins from start time.
                DateTime now = new DateTime();

                DateTime fromDate;
                // Use set start time if it exists.
                if (mHOSOptions.startTime != null) {
                    fromDate = new DateTime(mHOSOptions.startTime);
                } else {
                    fromDate = now;
                }
                // Otherwise the picker shows the span from the start time, or now, to the absolute
                // end time.
                DateTime toDate = new DateTime(mHOSOptions.duration);
                Period period = new Period(fromDate, toDate);

                int hour = period.getHours();
                int minutes = period.getMinutes();

                Log.d(LOG_TAG, "duration: " + hour + ", " + minutes);

                mBinding.durationTimePicker.setCurrentHour(hour);
                mBinding.durationTimePicker.setCurrentMinute(minutes);
            }
        });

        mBinding.durationTimePicker.setIs24HourView(true);
        // Automatically check the show hos checkbox if the time values change. This is guessing
        // that the user might want to see it.
        mBinding.durationTimePicker.setOnTimeChangedListener((view1, hour1, minutes1) -> {
            // Any nonzero duration turns on map display in both the options and the checkbox; zero
            // leaves both unchanged.
            if (hour1 > 0 || minutes1 > 0) {
                mHOSOptions.showOnMap = true;
                mBinding.showHos.setChecked(true);
            }
        });

        setDuration();

        mBinding.durationTimeSave.setOnClickListener(l -> {
            mBinding.durationContainer.setVisibility(View.GONE);

            // Passing true stores the picker value as durationModified and clears the absolute end
            // time, so setDuration shows the picked hours.
            updateDuration(true);
            setDuration();
        });

        mBinding.durationTimeClear.setOnClickListener(l -> {
            mBinding.durationContainer.setVisibility(View.GONE);
            // Reset to the duration passed in.
            mHOSOptions.duration = hosDuration;
            // Minus one marks the duration as not picked by the user, so setDuration again
            // measures from the start to the passed-in end time.
            mHOSOptions.durationModified = -1;
            setDuration();
        });

        // Done button set up.
        mBinding.hosDoneButton.setOnClickListener(l -> handleDone(l));

        // Setting up spinner to pick start location.
        List<Stop> stops = mLoad == null ? null : mLoad.getSortedStopList();
        // If there are only two stops (origin and destination), don't worry about letting the user pick.
        if (stops == null || stops.size() <= 2) {
            // With two stops or fewer there is nothing to choose between origin and destination,
            // so the picker is hidden.
            mBinding.startStopContainer.setVisibility(View.GONE);
            mBinding.startStopDivider.setVisibility(View.GONE);
        } else {
            mBinding.startStopContainer.setVisibility(View.VISIBLE);
            mBinding.startStopDivider.setVisibility(View.VISIBLE);

            // Spinner entries hold only non-via stops, with the final one dropped, because a drive
            // cannot start at the destination.
            List<String> stopNames = new ArrayList<>();

            for (Stop s : stops) {
                if (!s.isVia()) {
                    stopNames.add(s.getName());
                }
            }

            // Remove last destination from list.
            stopNames.remove(stopNames.size() - 1);

            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.textview_for_spinner, stopNames);

            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            mBinding.startSpinner.setAdapter(adapter);
            // The stored index counts every sorted stop, including vias, so it is mapped to the
            // spinner's via-free position.
            int index = adjustIndexWithoutVias(mHOSOptions.startStopIndex);
            mBinding.startSpinner.setSelection(index);
            mBinding.startSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(LOG_TAG, "startStopIndex selected: " + position);
                    // Maps the spinner position back to an index in the full sorted stop list
                    // before storing it.
                    mHOSOptions.startStopIndex = adjustIndexWithVias(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    mHOSOptions.startStopIndex = 0;
                }
            });
        }

        setCancelable(false);
        return view;
    }

    /**
     * Counts the non-via stops before index. With stops [A, via V, B, C], index 2 (B) counts only
     * A and gives 1; an index past the end gives the count of all non-via stops.
     */
    private int adjustIndexWithoutVias(int index) {
        int adjustedNumber = 0;
        List<Stop> stops = mLoad.getSortedStopList();
        for (int i = 0; i < stops.size(); i++) {
            if (i == index) {
                break;
            }
            Stop s = stops.get(i);
            if (!s.isVia()) {
                adjustedNumber = adjustedNumber + 1;
            }
        }

        Log.d(LOG_TAG, "Index with: " + index + ", without: " + adjustedNumber);
        return adjustedNumber;
    }

    /**
     * Walks the sorted stops, counting non-via ones from -1, and returns the first list index
     * where the count equals index. With [A, via V, B, C], position 1 reaches B at list index 2; a
     * position that is never reached returns 0.
     */
    private int adjustIndexWithVias(int index) {
        int realIndex = 0;
        List<Stop> stops = mLoad.getSortedStopList();

        int refIndex = -1;
        for (int i = 0; i < stops.size(); i++) {
            Stop s = stops.get(i);
            if (!s.isVia()) {
                refIndex = refIndex + 1;
            }

            if (refIndex == index) {
                realIndex = i;
                break;
            }
        }

        Log.d(LOG_TAG, "Index without: " + index + ", with: " + realIndex);
        return realIndex;
    }

    public void handleDone(View v) {
        Log.d(LOG_TAG, "handleDone()");
        // The dialog is dismissed first, but the bound views can still be read below to commit the
        // pending edits.
        dismiss();

        // This means the user may not have hit save before hitting 'Done'.
        if (mBinding.durationContainer.getVisibility() == View.VISIBLE) {
            // An open duration picker is committed just as its save button would commit it.
            updateDuration(true);
            setDuration();
            mBinding.durationContainer.setVisibility(View.GONE);
        }

        // This means the user may not have hit save before hitting 'Done'.
        if (mBinding.startTimeContainer.getVisibility() == View.VISIBLE) {
            // Same commit as the start time save button, including the roll to tomorrow for a time
            // already past.
            int hour = mBinding.startTimePicker.getCurrentHour();
            int min = mBinding.startTimePicker.getCurrentMinute();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            Date currentTime = new Date();
            // If set start time is earlier in the day, assume it is for tomorrow.
            if (c.getTime().before(currentTime)) {
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
            mHOSOptions.startTime = c.getTime();
            setStartTime();
            mBinding.startTimeContainer.setVisibility(View.GONE);
            // Call update duration to see if duration needs to be reset.
            updateDuration(false);
        }

        // The checkbox has the final say over showOnMap, overriding the automatic flag set when
        // the duration changes.
        mHOSOptions.showOnMap = mBinding.showHos.isChecked();

        if (mCallback != null)
            mCallback.onHOSOptionsFinished(mHOSOptions);
    }

    /**
     * Labels the start time as "Now" when it is null, or with the shared formatter; it does
     * nothing before options exist.
     */
    private void setStartTime() {
        if (mHOSOptions != null) {
            if (mHOSOptions.startTime == null) {
                mBinding.startTimeValue.setText("Now");
            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(mHOSOptions.startTime);
                mBinding.startTimeValue.setText(formatter.format(c.getTime()));
            }
        }
    }

    /**
     * Keeps the absolute end time in step with the start time. A user-picked duration is relative,
     * so a later start change never needs to adjust it.
     */
    private void updateDuration(boolean resetDurationModified) {
        // see if duration time has been changed by the user. If it has been, update the duration modified.
        if (resetDurationModified) {
            int hour = mBinding.durationTimePicker.getCurrentHour();
            int min = mBinding.durationTimePicker.getCurrentMinute();
            // Hours and minutes become milliseconds: 2:30 gives 2*3600000 + 30*60000 = 9000000.
            mHOSOptions.durationModified = hour * 60 * 60 * 1000 + min * 60 * 1000;
            mHOSOptions.duration = null;
        }

        // Only an unmodified duration is recalculated; right after a save durationModified is at
        // least zero, so this block is skipped.
        if (mHOSOptions.durationModified < 0) {
            long start;
            if (mHOSOptions.startTime == null) {
                start = new Date().getTime();
            } else {
                start = mHOSOptions.startTime.getTime();
            }
            // The label's "H:MM" text is added to the start time: from 14:00 with "2:30" the end
            // becomes 16:30. If the text does not parse, the end time equals the start.
            long duration = start;

            // Read Hour:Minutes from textview
            String data = mBinding.durationValue.getText().toString();
            try {
                String[] split = data.split(":");
                int hour = Integer.valueOf(split[0]);
                int minutes = Integer.valueOf(split[1]);
                Log.d(LOG_TAG, "Hours: " + hour + ", minute: " + minutes);
                duration = duration + hour * 60 * 60 * 1000 + minutes * 60 * 1000;
                Log.d(LOG_TAG, "Duration: " + duration);
            } catch (Exception e) {
                Log.d(LOG_TAG, "Failed parsing durationValue: " + e.getMessage());
            }
            mHOSOptions.duration = new Date(duration);
            Log.d(LOG_TAG, "HOS: " + duration);
        }
    }

    private void setDuration() {
        if (mHOSOptions != null) {
            // A picked duration is shown as H:MM straight from its milliseconds; otherwise the
            // label shows the span from the start, or now, to the absolute end.
            if (mHOSOptions.durationModified >= 0) {
                mBinding.durationValue.setText(HOSUtil.formatHOS(mHOSOptions.durationModified));
            } else {
                Date duration = mHOSOptions.duration;
                DateTime now = new DateTime();

                DateTime fromDate;
                // Use set start time if it exists.
                if (mHOSOptions.startTime != null) {
                    fromDate = new DateTime(mHOSOptions.startTime);
                } else {
                    fromDate = now;
                }
                DateTime toDate = new DateTime(duration);
                Period period = new Period(fromDate, toDate);

                String duration_str = PaycheckHelper.formatPeriod(period);
                mBinding.durationValue.setText(duration_str);
            }
        }
    }
}
