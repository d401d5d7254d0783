package com.tordevio.app.dashboard;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevio.app.R;
import com.tordevio.app.databinding.DashboardHeaderBinding;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingFragment;
import com.tordevio.sdk.util.res.ResourceManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Base of the dashboard cards. Each card is made for one dashboard item, passed as
 * "ARG_DASHBOARD_ITEM", and shows the item's header (its icon and text) above its own content.
 * Cards receive bus events only while resumed.
 */
public class DashboardFragment extends InjectingFragment {

    @Inject protected IConfig mConfig;
    @Inject protected EventBus mEventBus;
    @Inject protected ResourceManager mResourceManager;

    protected DashboardItem mDashboardItem;
    protected View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDashboardItem = getArguments().getParcelable("ARG_DASHBOARD_ITEM");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    protected void setRootView(View view) {
        mRootView = view;
    }

    /**
     * Puts the item's header on top of the card's content, once, and fills it. The icon comes from
     * the ResourceManager's cache, so one still downloading shows on a later update.
     */
    protected void updateHeader(ViewGroup card) {
        View header = card.findViewById(R.id.label_heading);
        DashboardHeaderBinding binding;
        if (header == null) {
            ViewGroup content = (ViewGroup) card.getChildAt(0);
            binding = DashboardHeaderBinding.inflate(LayoutInflater.from(card.getContext()), content, false);
            content.addView(binding.getRoot(), 0);
        } else {
            binding = DashboardHeaderBinding.bind((View) header.getParent());
        }
        binding.labelHeading.setText(mDashboardItem.getHeader());
        BitmapDrawable icon = mDashboardItem.getIcon() == null ? null : mResourceManager.loadCachedBitmapDrawable(
                mDashboardItem.getIcon().forBestDensity(getResources().getDisplayMetrics().densityDpi));
        binding.dashboardIconHeading.setImageDrawable(icon);
        binding.dashboardIconHeading.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A verification brings the dashboard's icons into the cache, so the header is filled again.
     */
    public void onEventMainThread(VerifySucceededEvent event) {
        if (mRootView instanceof ViewGroup) {
            updateHeader((ViewGroup) mRootView);
        }
    }
}
