/*
 * Shows a dashboard card whose pager rotates through text and image entries read from the
 * dashboard item's "carousel" JSON properties. onCreateView builds the pager, parses the entries
 * through updateCard and creates a self-reposting runnable; onResume posts it and onPause removes
 * it, so rotation runs only while the fragment is resumed. The adapter pads the list with one
 * extra page at each end, and the scroll listener jumps off those pads once scrolling stops, so
 * the rotation wraps around. Touches on the pager are consumed, so only the timer moves it.
 */
package com.tordevio.app.dashboard;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tordevio.app.R;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class CarouselCardFragment extends DashboardFragment {
    private static final String LOG_TAG = "com.tordevio.app.dashboard.CarouselCardFragment";
    /**
     * Default rotation interval in milliseconds (10 seconds), used when the carousel JSON has no
     * rotation-time.
     */
    private static final int ANIMATION_DELAY = 10 * 1000;

    /**
     * Upper bound in pixels on the image width read from the dimension resource.
     */
    private static int MAX_IMAGE_WIDTH = 1500;

    @Inject
    protected IConfig mConfig;

    /**
     * Milliseconds between automatic page advances; stays 0 until updateCard reads the carousel
     * properties.
     */
    protected int mRotationTime = 0;

    protected ProgressBar mProgress;
    protected View mDivider;
    protected View mFooter;
    protected ViewPager mPager;

    protected Runnable mRunnable;
    protected Handler mHandler;
    /**
     * Index of the last real item in the list, not in the pager; because the pager has a padding
     * page in front, that item sits at pager position lastPageIndex + 1.
     */
    protected int lastPageIndex = 0;

    protected LayoutInflater mInflater;

    public static CarouselCardFragment newInstance(DashboardItem item) {
        CarouselCardFragment fragment = new CarouselCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getActivity().getApplicationContext())
                .getAppComponent()
                .inject(this);
        // Injection above fills mConfig before later lifecycle steps; retaining the instance keeps
        // this fragment and its fields across configuration changes, and the Handler created here
        // binds to the thread running onCreate.
        setRetainInstance(true);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dashboard_card_carousel, container, false);
        setRootView(view);
        updateHeader(view);
        mInflater = inflater;
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mDivider = view.findViewById(R.id.divider);

        mFooter = view.findViewById(R.id.layout_dashboard_footer_action);
        mPager = (ViewPager) view.findViewById(R.id.carousel_pager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int currPage = mPager.getCurrentItem();
                // Example with 3 items: lastPageIndex is 2 and the pager has 5 pages; settling on
                // page 0 (a copy of item 2) jumps to page 3, the real item 2, and settling on page
                // 4 (a copy of item 0) jumps to page 1.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Cycle pages to the beginning or end.
                    // Make sure to use setCurrentItem(position, false), otherwise this
                    // will just cause the state scrolled to change again and loop infinitely.
                    if (currPage == 0) {
                        // Current page is first page, changes to second to last page.
                        mPager.setCurrentItem(lastPageIndex + 1, false);
                    } else if (currPage == lastPageIndex + 2) {
                        // Current page is last page, change to second page.
                        mPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Consumes every touch, so the user cannot swipe; only the runnable and the wrap jumps
        // change the page.
        mPager.setOnTouchListener((v, event) -> true);
        updateCard();

        // Advances one page with animation, then reposts itself, so pages change every
        // mRotationTime ms for as long as it stays posted.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                int pos = mPager.getCurrentItem();
                mPager.setCurrentItem(pos + 1, true);
                mHandler.postDelayed(this, mRotationTime);
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts rotation each time the fragment resumes; the matching removeCallbacks in onPause
        // stops the chain of posts while paused.
        mHandler.postDelayed(mRunnable, mRotationTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    protected void showInfo() {
        mProgress.setVisibility(View.GONE);
        mPager.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the carousel object from the dashboard item's properties into CarouselItems, sets the
     * rotation time and pager visibility, then installs a new adapter. Without a carousel object,
     * the list stays empty and the pager stays visible from showInfo.
     */
    private void updateCard() {
        showInfo();
        List<CarouselItem> items = new ArrayList<CarouselItem>();
        if (mDashboardItem.getProperties() != null && mDashboardItem.getProperties().get("carousel") != null &&
                mDashboardItem.getProperties().get("carousel").isJsonObject()) {
            JsonObject carousel = mDashboardItem.getProperties().get("carousel").getAsJsonObject();
            if (carousel.get("rotation-time") == null || carousel.get("rotation-time").isJsonNull()) {
                mRotationTime = ANIMATION_DELAY;
            } else {
                // rotation-time is given in seconds; a value of 5 gives 5000 ms.
                mRotationTime = carousel.get("rotation-time").getAsInt() * 1000;
            }
            if (carousel != null && carousel.get("items") != null && carousel.get("items").isJsonArray()) {
                JsonArray json = carousel.getAsJsonArray("items");
                if (json != null && json.size() > 0) {
                    mPager.setVisibility(View.VISIBLE);
                    Iterator<JsonElement> iterator = json.iterator();
                    while (iterator.hasNext()) {
                        // Each array element must be a JSON object; any other element throws
                        // ClassCastException here.
                        JsonObject object = (JsonObject) iterator.next();
                        CarouselItem item = new CarouselItem();

                        // Missing or JSON-null text and image URL leave the item's fields null,
                        // and the adapter then hides that view.
                        if (object.get("text") != null && !object.get("text").isJsonNull()) {
                            item.text = object.get("text").getAsString();
                        }
                        if (object.get("image") != null && object.get("image").isJsonObject()) {
                            JsonObject image = object.get("image").getAsJsonObject();
                            if (image.get("url") != null && !image.get("url").isJsonNull()) {
                                item.imageUrl = image.get("url").getAsString();
                            }
                        }

                        items.add(item);
                    }
                } else {
                    mPager.setVisibility(View.GONE);
                }
            } else {
                mPager.setVisibility(View.GONE);
            }
        }
        // With an empty list this is -1.
        lastPageIndex = items.size() - 1;
        mPager.setAdapter(new CarouselPagerAdapter(this.getContext(), items));

        // reset to the first item
        mPager.setCurrentItem(1);
    }

    /**
     * Shows the items at positions 1 to size, with position 0 repeating the last item and position
     * size + 1 repeating the first, which gives the scroll listener its wrap-around pages.
     */
    private class CarouselPagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<CarouselItem> mItems;

        public CarouselPagerAdapter(Context context, List<CarouselItem> mItems) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.mItems = mItems;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.dashboard_info_container_right, container, false);
            // With no items, no view is added to the container and null is returned as the page
            // key.
            if (mItems == null || mItems.size() == 0) {
                return null;
            }

            // Maps pager position to list index; with 3 items, position 2 gives index 1, position
            // 0 gives index 2 and position 4 gives index 0.
            int index = position - 1;
            if (position == 0) {
                index = mItems.size() - 1;
            } else if (position == getCount() - 1) {
                index = 0;
            }
            CarouselItem item = mItems.get(index);

            ImageView imageView = ((ImageView) layout.findViewById(R.id.info_image));
            if (item.imageUrl != null && item.imageUrl.length() > 0) {
                imageView.setVisibility(View.VISIBLE);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display d = wm.getDefaultDisplay();
                Point size = new Point();
                d.getSize(size);

                // getDimension returns pixels, so MAX_IMAGE_WIDTH caps a pixel width.
                int widthInDP = (int) getResources().getDimension(R.dimen.dashboard_video_width);
                getResources().getDimension(R.dimen.dashboard_video_height);
                if (widthInDP > MAX_IMAGE_WIDTH) {
                    widthInDP = MAX_IMAGE_WIDTH;
                }
                int imageWidth = widthInDP;
                // Keeps a 3:2 ratio; if the height would exceed half the screen height, the height
                // is clamped and the width recomputed. Example: width 900 gives height 600; on a
                // screen 1000 px tall the limit is 500, so the image becomes 750 by 500.
                int imageHeight = widthInDP * 2 / 3;
                if (imageHeight > size.y * 5 / 10) {
                    imageHeight = size.y * 5 / 10;
                    imageWidth = imageHeight * 3 / 2;
                }

                // Picasso shows a placeholder while loading and an icon on failure, and scales the
                // image to fit inside the computed size.
                Picasso.with(getContext())
                        .load(item.imageUrl)
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .error(R.drawable.ic_image)
                        .resize(imageWidth, imageHeight)
                        .centerInside()
                        .noFade()
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            TextView title = (TextView) layout.findViewById(R.id.info_text);
            if (item.text != null && item.text.length() > 0) {
                title.setText(item.text);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            container.addView(layout);
            // The layout itself is the page key, which isViewFromObject compares by identity and
            // destroyItem removes.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two extra pages hold the padding copies, one at each end.
            return mItems.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Plain holder for one carousel entry; either field may be null.
     */
    private class CarouselItem {
        public String text;
        public String imageUrl;

        public CarouselItem() {
        }

        public CarouselItem(String text, String imageUrl) {
            this.text = text;
            this.imageUrl = imageUrl;
        }
    }

}
