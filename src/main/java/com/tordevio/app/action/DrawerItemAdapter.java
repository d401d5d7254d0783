package com.tordevio.app.action;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevio.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Drawer list rows with an optional unread badge, disabled coloring and icons taken from a
 * drawable name, a URL or a placeholder.
 */
public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

    private static final String LOG_TAG = DrawerItemAdapter.class.getName();

    /**
     * 128 of 255 is about half opacity.
     */
    public static final int DISABLED_OPACITY = 128;
    private static final int ENABLED_OPACITY = 255;

    protected Integer mUnreadCount;
    protected int mDensity;
    protected int mDisabledTextColor;
    protected int mEnabledTextColor;

    public DrawerItemAdapter(Activity activity, List<DrawerItem> items, Integer unreadCount) {
        super(activity, R.layout.list_item_drawer_item, items);
        mUnreadCount = unreadCount;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Screen densityDpi, passed to DrawerItem.getIcon to pick the URL for that density.
        mDensity = metrics.densityDpi;

        mDisabledTextColor = activity.getResources().getColor(R.color.foreground_drawer_disabled);
        mEnabledTextColor = activity.getResources().getColor(R.color.foreground_drawer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_drawer_item, null);

            holder = new ViewHolder();
            holder.label = (TextView) vi.findViewById(R.id.label_drawer_item);
            holder.icon = (ImageView) vi.findViewById(R.id.icon_drawer_item);
            vi.setTag(holder);

        } else {
            // Recycled rows keep their earlier background, text color and image. Every branch
            // below must reset them.
            holder = (ViewHolder) vi.getTag();
        }

        DrawerItem item = getItem(position);
        String label = item.getLabel();
        // The action-request row is recognized by comparing against its localized label text.
        if (label.equals(vi.getResources().getString(R.string.menu_action_request))) {
            vi.setBackgroundColor(vi.getResources().getColor(R.color.action_request_menu_color));
        } else {
            vi.setBackgroundColor(vi.getResources().getColor(R.color.background_drawer));
        }
        if (item.isMessages()) {
            // The count is shown only when positive, for example "Messages (3)".
            if (mUnreadCount != null && mUnreadCount > 0) {
                label = String.format("%s (%d)", label, mUnreadCount);
            }
        }
        holder.label.setText(label);

        if (item.isDisabled()) {
            holder.label.setTextColor(mDisabledTextColor);
        } else {
            holder.label.setTextColor(mEnabledTextColor);
        }

        String iconRef = item.getIconRef();
        final String url = item.getIcon(mDensity);
        int drawableId;
        // A drawable name takes precedence over a URL. It is resolved by name among this package's
        // drawables.
        if (iconRef != null) {
            String pkg = vi.getContext().getOpPackageName();
            drawableId = vi.getResources().getIdentifier(iconRef, "drawable", pkg);
            holder.icon.setImageResource(drawableId);
        } else if (url == null) {
            // Set the placeholder icon.
            holder.icon.setImageResource(R.drawable.ic_holo_dark_drawer_placeholder);
        } else {
            // Failed loads show the placeholder and log the URL.
            Picasso.with(getContext())
                    .load(url)
                    .error(R.drawable.ic_holo_dark_drawer_placeholder)
                    .into(holder.icon, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.i(LOG_TAG, "Error loading drawer image for: " + url);
                        }
                    });
        }

        return vi;
    }

    protected static class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

}
