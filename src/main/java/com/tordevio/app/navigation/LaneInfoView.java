/*
 * Shows lane guidance as a row of icons. update replaces all children with one fixed-size
 * FrameLayout per lane and stacks a tinted ImageView in it for each direction of that lane; clear
 * empties the view. getResource maps direction names to drawables, and the tint depends on whether
 * a direction is recommended and on the day or night map mode. A text summary of the lanes is
 * written to the debug log.
 */
package com.tordevio.app.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.tordevio.app.R;
import com.tordevio.app.routing.RouteManager;

import java.util.ArrayList;
import java.util.List;

public class LaneInfoView extends LinearLayout {

    private static final String LOG_TAG = LaneInfoView.class.getName();


    public LaneInfoView(Context context) {
        super(context);
    }

    public LaneInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaneInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clear() {
        Log.d(LOG_TAG, "clear()");
        removeAllViews();
    }

    public void update(List<RouteManager.Lane> list, NavigationOptions.MapMode mode) {
        // Old icons are always removed first, so a null or empty list leaves the view blank.
        removeAllViews();

        StringBuilder sb = new StringBuilder();
        if ((list == null || list.size() == 0)) {
            Log.d(LOG_TAG, "Lane info empty");
            sb.append("| |");
        } else {
            for(RouteManager.Lane lane : list) {
                sb.append("Lane: |");
                FrameLayout wrapper = new FrameLayout(getContext());
                wrapper.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.lane_indicator_width), (int)getResources().getDimension(R.dimen.lane_indicator_height)));
                // Recommended directions sort last so their icons are stacked on top
                lane.getAvailableDirections().sort((x,y) -> Boolean.compare(x.getRecommended(), y.getRecommended()));

                // The sort above reorders the Lane's own list in place. With directions
                // [recommended, not recommended], the order becomes [not, recommended].
                for(RouteManager.LaneDirection direction : lane.getAvailableDirections()) {

                    sb.append(direction.getRecommended() + " ");
                    sb.append(direction.getDirection() + ",");

                    List<Integer> resources = new ArrayList<>();
                    // The list always has exactly one entry, which is 0 for a direction
                    // getResource does not recognize.
                    resources.add(getResource(direction));
                    int tint = 0;
                    if(direction.getRecommended()) {
                        // Tints are color resource ids, resolved to actual colors just before the
                        // filter is applied.
                        tint = R.color.white;
                    } else {
                        tint = mode == NavigationOptions.MapMode.NIGHT ? R.color.nav_lane_unrecommended_night : R.color.nav_lane_unrecommended;
                    }

                    if(resources.size() == 0 || tint == 0) continue;
                    for(Integer res : resources) {

                        ImageView icon = new ImageView(getContext());
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.lane_indicator_width), (int) getResources().getDimension(R.dimen.lane_indicator_height));
                        icon.setLayoutParams(lp);
                        icon.setImageResource(res);
                        icon.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The tint id is stored under R.id.lane_color and the drawable id as the
                        // default tag, so the icon and color chosen can be read back from the
                        // view.
                        icon.setTag(R.id.lane_color, tint);
                        icon.setTag(res);
                        int color = ContextCompat.getColor(getContext(), tint);
                        // The color filter recolors the icon's drawable with the resolved tint.
                        icon.setColorFilter(color);

                        wrapper.addView(icon);
                    }
                }
                sb.append(" | ");
                // One wrapper is added per lane, in list order.
                addView(wrapper);

            }

            Log.d(LOG_TAG, sb.toString());
        }
        Log.d(LOG_TAG, sb.toString());
    }

    /**
     * "hard" and "quite" variants of the same side share one icon. Any name not listed, including
     * an unknown spelling, returns 0.
     */
    public int getResource(RouteManager.LaneDirection direction) {
        switch (direction.getDirection()) {
            case "slightly_right":
                return R.drawable.lane_icon_05;
            case "straight":
                return R.drawable.lane_icon_04;
            case "hard_left":
            case "quite_left":
                return R.drawable.lane_icon_12;
            case "hard_right":
            case "quite_right":
                return R.drawable.lane_icon_11;
            case "uturn_right":
                return R.drawable.lane_icon_15;
            case "uturn_left":
                return R.drawable.lane_icon_16;
            case "slightly_left":
                return R.drawable.lane_icon_08;
            default:
                return 0;
        }
    }
}
