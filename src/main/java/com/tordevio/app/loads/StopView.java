package com.tordevio.app.loads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.tordevio.app.R;
import com.tordevio.app.loads.event.RequestWeatherEvent;
import com.tordevio.app.loads.event.StopStateChangeEvent;
import com.tordevio.app.loads.event.WeatherStateChangeEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.sdk.loads.Identifier;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.TimeWindow;
import com.tordevio.sdk.loads.WeatherData;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * One stop of a load: its header (StopViewHelper binds name, address, markers, map and navigation
 * buttons and actions) and, when expanded, its details and weather. Expanding and switching the
 * weather change the stop and are posted as StopStateChangeEvent and WeatherStateChangeEvent.
 */
public class StopView extends LinearLayout {

    @Inject protected IConfig mConfig;
    @Inject protected ResourceManager mResourceManager;
    @Inject protected WorkflowManager mWorkflowManager;
    @Inject protected EventBus mEventBus;

    protected Load mLoad;
    protected Stop mStop;

    public StopView(Context context) {
        this(context, null);
    }

    public StopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((InjectingApplication) context.getApplicationContext()).getAppComponent().inject(this);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // list_item_stop includes view_stop, the stop's details and weather.
        inflater.inflate(R.layout.list_item_stop, this, true);
        inflater.inflate(R.layout.stop_weather_toggle, (ViewGroup) findViewById(R.id.layout_details), true);
    }

    public Stop getStop() {
        return mStop;
    }

    /**
     * Binds the stop; the activity starts what its buttons open.
     */
    public void setStop(Activity activity, Load load, Stop stop) {
        mLoad = load;
        mStop = stop;
        StopViewHelper.displayStop(activity, mResourceManager, load, stop, this);

        TextView dateTime = findViewById(R.id.stop_date_time);
        String window = formatTimeWindow(stop.getTimeWindow());
        dateTime.setText(window);
        dateTime.setVisibility(window == null ? GONE : VISIBLE);
        findViewById(R.id.label_stop_date_time).setVisibility(window == null ? GONE : VISIBLE);

        TextView advisory = findViewById(R.id.advisory_text);
        advisory.setText(stop.getSpecialNotes());
        advisory.setVisibility(stop.getSpecialNotes() == null ? GONE : VISIBLE);

        showIdentifiers(findViewById(R.id.layout_identifiers), stop.getIdentifiers());

        String contactName = stop.getContact() == null ? null : stop.getContact().getName();
        final String phone = stop.getContact() == null ? null : stop.getContact().getPhone();
        setOrHide(R.id.contact_name, R.id.label_contact, contactName);
        View call = findViewById(R.id.action_call_contact);
        call.setVisibility(phone == null ? GONE : VISIBLE);
        call.setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
        setOrHide(R.id.bill_of_lading, R.id.label_bill_of_lading, stop.getBillOfLadingNumber());
        setOrHide(R.id.product, R.id.label_product, stop.getProduct());
        setOrHide(R.id.pieces, R.id.label_pieces, stop.getPieces() == null ? null : stop.getPieces().toString());
        setOrHide(R.id.pallets, R.id.label_pallets, stop.getPallets() == null ? null : stop.getPallets().toString());

        OnClickListener toggle = v -> setExpanded(!mStop.isExpanded());
        findViewById(R.id.button_header).setOnClickListener(toggle);
        findViewById(R.id.stop_expander).setOnClickListener(toggle);
        showExpanded();

        SwitchCompat weatherButton = findViewById(R.id.weather_button);
        weatherButton.setOnCheckedChangeListener(null);
        weatherButton.setChecked(stop.isShowWeather());
        weatherButton.setOnCheckedChangeListener((button, checked) -> {
            mStop.setShowWeather(checked);
            mEventBus.post(new WeatherStateChangeEvent(mStop.getInternalStopNumber(), checked));
            showWeather();
        });
        findViewById(R.id.weather_refresh).setOnClickListener(v -> mEventBus.post(new RequestWeatherEvent()));
        showWeather();
    }

    public void setExpanded(boolean expanded) {
        mStop.setExpanded(expanded);
        showExpanded();
        mEventBus.post(new StopStateChangeEvent(mStop.getInternalStopNumber(), expanded));
    }

    protected void showExpanded() {
        boolean expanded = mStop.isExpanded();
        findViewById(R.id.layout_details).setVisibility(expanded ? VISIBLE : GONE);
        findViewById(R.id.expand_divider).setVisibility(expanded ? VISIBLE : GONE);
        findViewById(R.id.stop_expander_icon).setRotation(expanded ? 180 : 0);
        findViewById(R.id.icon_expand_details).setRotation(expanded ? 180 : 0);
    }

    /**
     * Shows the stop's weather when it is switched on: the report, or loading while none has
     * come, or the error with a retry when the last request failed.
     */
    public void showWeather() {
        findViewById(R.id.weather_container).setVisibility(mStop.isShowWeather() ? VISIBLE : GONE);
        WeatherData weather = mStop.getWeatherData();
        TextView timestamp = findViewById(R.id.weather_timestamp);
        if (weather == null || weather.getFetchedAt() == null) {
            timestamp.setVisibility(GONE);
        } else {
            timestamp.setText(getContext().getString(R.string.weather_updated,
                    DateFormat.getTimeInstance(DateFormat.SHORT).format(weather.getFetchedAt())));
            timestamp.setVisibility(VISIBLE);
        }
        findViewById(R.id.weather_loading).setVisibility(weather == null ? VISIBLE : GONE);
        findViewById(R.id.weather_error).setVisibility(GONE);
        findViewById(R.id.weather_data).setVisibility(weather == null ? GONE : VISIBLE);
        if (weather == null) {
            return;
        }
        ((TextView) findViewById(R.id.weather_description)).setText(weather.getDescription());
        TextView temperature = findViewById(R.id.weather_temperature);
        if (weather.getTemperature() != null) {
            temperature.setText(getContext().getString(R.string.weather_temperature,
                    weather.getTemperature(), weather.getTemperatureUnit() == null ? "" : weather.getTemperatureUnit()));
        } else {
            temperature.setText(null);
        }
        ImageView icon = findViewById(R.id.weather_icon);
        if (weather.getIconUrl() != null) {
            Picasso.with(getContext()).load(weather.getIconUrl()).into(icon);
        }
        View details = findViewById(R.id.weather_details);
        details.setVisibility(weather.getDetailsUrl() == null ? GONE : VISIBLE);
        details.setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(weather.getDetailsUrl()))));
    }

    /**
     * Shown when the weather request failed; the refresh button asks again.
     */
    public void showWeatherError() {
        findViewById(R.id.weather_loading).setVisibility(GONE);
        findViewById(R.id.weather_data).setVisibility(GONE);
        findViewById(R.id.weather_error).setVisibility(VISIBLE);
    }

    /**
     * Lists the difficult maneuvers on the way to this stop, marked as avoided or ignored when
     * the driver chose so.
     */
    public void showManeuvers(List<DifficultManeuver> maneuvers, @Nullable List<DifficultManeuver> avoided,
            @Nullable List<DifficultManeuver> ignored) {
        ViewGroup container = findViewById(R.id.maneuver_container);
        container.removeAllViews();
        for (DifficultManeuver maneuver : maneuvers) {
            DifficultManeuver.Type status = DifficultManeuver.Type.VIEW;
            if (avoided != null && avoided.contains(maneuver)) {
                status = DifficultManeuver.Type.AVOID;
            } else if (ignored != null && ignored.contains(maneuver)) {
                status = DifficultManeuver.Type.IGNORE;
            }
            ManeuverView view = new ManeuverView(getContext());
            view.setManeuver(maneuver, status);
            container.addView(view);
        }
        container.setVisibility(maneuvers.isEmpty() ? GONE : VISIBLE);
    }

    private void setOrHide(int res, int labelRes, String text) {
        int visibility = text == null || text.isEmpty() ? GONE : VISIBLE;
        TextView view = findViewById(res);
        view.setText(text);
        view.setVisibility(visibility);
        findViewById(labelRes).setVisibility(visibility);
    }

    /**
     * One labelled row per identifier, in view_identifier.
     */
    static void showIdentifiers(ViewGroup container, List<Identifier> identifiers) {
        container.removeAllViews();
        if (identifiers == null) {
            container.setVisibility(GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Identifier identifier : identifiers) {
            View row = inflater.inflate(R.layout.view_identifier, container, false);
            ((TextView) row.findViewById(R.id.label_identifier)).setText(identifier.getLabel());
            ((TextView) row.findViewById(R.id.value_identifier)).setText(identifier.getValue());
            container.addView(row);
        }
        container.setVisibility(identifiers.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * "date time" for an appointment, "from - to" for a window, null without one.
     */
    private static String formatTimeWindow(TimeWindow window) {
        if (window == null || window.getFrom() == null) {
            return null;
        }
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String from = format.format(window.getFrom());
        if (window.getTo() == null || window.getTo().equals(window.getFrom())) {
            return from;
        }
        return from + " - " + format.format(window.getTo());
    }
}
