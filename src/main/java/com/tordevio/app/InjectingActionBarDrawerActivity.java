package com.tordevio.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.action.DrawerItem;
import com.tordevio.app.action.DrawerItemAdapter;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.bottomsheet.SnoozeCanceledEvent;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.auth.event.VerifyFailedEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.UnreadCountLoadedEvent;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.res.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base of the top-level screens: a navigation drawer built from the signed-in identity's menu.
 * A submenu opens as a further page of the drawer's pager, whose header goes back a page; the
 * optional tab layout names the pages. Phones toggle the drawer from the action bar, where a dot
 * shows unread messages; tablets keep it open beside the content.
 *
 * Subclasses set their content view, then call setupNavigationDrawer on first creation.
 */
public abstract class InjectingActionBarDrawerActivity extends InjectingActionBarMotionActivity {
    private static final String LOG_TAG = InjectingActionBarDrawerActivity.class.getName();

    @Inject
    protected SessionManager mSessionManager;

    @Inject
    protected ResourceManager mResourceManager;

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected BadgeDrawerArrowDrawable mBadgeDrawable;
    protected ViewPager mDrawerPager;
    protected DrawerPagerAdapter mDrawerPagerAdapter;
    protected Integer mUnreadCount;

    /**
     * @return the drawer layout of the activity, which holds the main content and the drawer.
     */
    protected abstract DrawerLayout getDrawerLayoutView();

    /**
     * Whether picking a scan flow in the drawer closes it. Screens that the scan flow ends on
     * close it; elsewhere it stays as it was.
     */
    protected boolean shouldCloseDrawerForScanFlow() {
        return false;
    }

    /**
     * Subclasses set the drawer up on first creation only; a recreated screen gets it back here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null && mDrawerLayout == null) {
            setupNavigationDrawer();
        }
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu and the action request item may have changed while away; the unread count
        // comes back as UnreadCountLoadedEvent.
        if (mDrawerLayout != null) {
            populateNavigationDrawer();
        }
        mConversationManager.loadUnreadCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && !mIsTablet && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Finds the drawer, puts the toggle with its badge in the action bar and fills the menu.
     */
    protected void setupNavigationDrawer() {
        mDrawerLayout = getDrawerLayoutView();
        if (mDrawerLayout == null) {
            Log.w(LOG_TAG, "No drawer layout in " + getClass().getSimpleName());
            return;
        }
        if (mDrawerToggle != null) {
            // Set up again (a new intent): the new toggle replaces the old one.
            mDrawerLayout.removeDrawerListener(mDrawerToggle);
        }
        ActionBar actionBar = getSupportActionBar();
        mBadgeDrawable = new BadgeDrawerArrowDrawable(actionBar != null ? actionBar.getThemedContext() : this);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // A submenu left open starts from the top menu next time.
                if (mDrawerPagerAdapter != null && mDrawerPagerAdapter.truncate(1)) {
                    mDrawerPager.setCurrentItem(0, false);
                }
            }
        };
        mDrawerToggle.setDrawerArrowDrawable(mBadgeDrawable);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!mIsTablet);
            actionBar.setHomeButtonEnabled(!mIsTablet);
        }

        mDrawerPager = mDrawerLayout.findViewById(R.id.pager_drawer);
        if (mDrawerPager != null) {
            mDrawerPagerAdapter = new DrawerPagerAdapter();
            mDrawerPager.setAdapter(mDrawerPagerAdapter);
            View tabs = mDrawerLayout.findViewById(R.id.drawer_tab_layout);
            if (tabs instanceof TabLayout) {
                ((TabLayout) tabs).setupWithViewPager(mDrawerPager);
            }
        }
        populateNavigationDrawer();
        showDrawer();
    }

    /**
     * Rebuilds the top menu from the signed-in identity and shows it. A snoozed action request
     * adds an item that brings it back.
     */
    protected void populateNavigationDrawer() {
        if (mDrawerPagerAdapter == null) {
            return;
        }
        Authentication authentication = mSessionManager.getAuthentication();
        if (authentication == null) {
            authentication = Prefs.getIdentity(this);
        }
        List<DrawerItem> items = new ArrayList<>();
        if (actionRequestRepository.isSnoozeJobRunning()) {
            items.add(new DrawerItem(new Action(Action.Type.ACTION_REQUEST, getString(R.string.menu_action_request), null), false));
        }
        items.addAll(buildDrawerItems(authentication != null ? authentication.getMenu() : null));
        mDrawerPagerAdapter.setRoot(getString(R.string.drawer_menu), items);
        mDrawerPager.setCurrentItem(0, false);
        updateBadge();
    }

    /**
     * Items whose screen cannot be opened now (for example navigation with nothing running) are
     * greyed and do nothing.
     */
    protected List<DrawerItem> buildDrawerItems(List<Action> actions) {
        List<DrawerItem> items = new ArrayList<>();
        if (actions != null) {
            for (Action action : actions) {
                if (action == null || action.getType() == null) {
                    continue;
                }
                boolean handledHere = action.getType() == Action.Type.SUBMENU
                        || action.getType() == Action.Type.HOS
                        || action.getType() == Action.Type.LOGOUT;
                boolean disabled = !handledHere && ActionHelper.buildIntentForAction(this, action, null, true) == null;
                items.add(new DrawerItem(action, disabled));
            }
        }
        return items;
    }

    protected void onDrawerItemClicked(DrawerItem item) {
        Action action = item.getAction();
        if (item.isDisabled()) {
            return;
        }
        if (action.getType() == Action.Type.SUBMENU) {
            mDrawerPagerAdapter.push(action.getLabel(), buildDrawerItems(action.getItems()));
            mDrawerPager.setCurrentItem(mDrawerPagerAdapter.getCount() - 1, true);
            return;
        }
        Analytics.logMenuAction(action);
        switch (action.getType()) {
            case ACTION_REQUEST:
                // Ends the snooze and fetches the request, which then shows its sheet.
                mEventBus.post(new SnoozeCanceledEvent(true));
                break;
            case HOS:
                ActionHelper.startHOS(this, mInMotionDetector.getHOS(), mSessionManager);
                break;
            default:
                Intent intent = ActionHelper.buildIntentForAction(this, action, null, true);
                if (intent == null) {
                    if (action.getType() == Action.Type.LOGOUT) {
                        mEventBus.post(new LogoutEvent());
                    }
                } else if (intent.getExtras() == null && intent.getComponent() != null
                        && getClass().getName().equals(intent.getComponent().getClassName())) {
                    // This screen already; only the drawer closes.
                    Log.d(LOG_TAG, "Already on " + getClass().getSimpleName());
                } else {
                    try {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Could not open " + action.getType() + ": " + e.getMessage());
                    }
                }
                break;
        }
        if (!mIsTablet && (action.getType() != Action.Type.SCAN_FLOW || shouldCloseDrawerForScanFlow())) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Makes the drawer available: on phones behind the toggle, on tablets open beside the
     * content. Does nothing before setupNavigationDrawer.
     */
    protected void showDrawer() {
        if (mDrawerLayout == null) {
            return;
        }
        if (mIsTablet) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
            setContentInset(true);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        mDrawerToggle.syncState();
    }

    /**
     * Closes the drawer and keeps it closed, and takes the toggle from the action bar, so the
     * screen can use the home button for itself.
     */
    protected void hideDrawer() {
        if (mDrawerLayout == null) {
            return;
        }
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setContentInset(false);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * On tablets the open drawer takes its width from the content instead of covering it.
     */
    private void setContentInset(boolean inset) {
        View drawer = null;
        View content = null;
        for (int i = 0; i < mDrawerLayout.getChildCount(); i++) {
            View child = mDrawerLayout.getChildAt(i);
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                content = child;
            } else {
                drawer = child;
            }
        }
        if (content != null && drawer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            params.setMarginStart(inset ? drawer.getLayoutParams().width : 0);
            content.setLayoutParams(params);
        }
    }

    private void updateBadge() {
        if (mBadgeDrawable != null) {
            mBadgeDrawable.setEnabled(mUnreadCount != null && mUnreadCount > 0);
        }
        if (mDrawerPagerAdapter != null) {
            mDrawerPagerAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(UnreadCountLoadedEvent event) {
        mUnreadCount = event.getCount();
        updateBadge();
    }

    public void onEventMainThread(ConversationsChangedEvent event) {
        mUnreadCount = event.getUnreadCount();
        updateBadge();
    }

    /**
     * The verified identity may bring a new menu.
     */
    public void onEvent(VerifySucceededEvent event) {
        runOnUiThread(this::populateNavigationDrawer);
    }

    /**
     * A rejected login is handled by the session (it logs out); any other failure is only told.
     */
    public void onEvent(VerifyFailedEvent event) {
        if (!event.isBadLogin()) {
            runOnUiThread(() -> Toast.makeText(this, R.string.update_failed, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The drawer's pages: the top menu first, then each submenu opened from the page before it.
     */
    protected class DrawerPagerAdapter extends PagerAdapter {
        private final List<String> mTitles = new ArrayList<>();
        private final List<List<DrawerItem>> mPages = new ArrayList<>();

        void setRoot(String title, List<DrawerItem> items) {
            mTitles.clear();
            mPages.clear();
            push(title, items);
        }

        void push(String title, List<DrawerItem> items) {
            mTitles.add(title);
            mPages.add(items);
            notifyDataSetChanged();
        }

        /**
         * Keeps the first count pages; true if any were dropped.
         */
        boolean truncate(int count) {
            if (mPages.size() <= count) {
                return false;
            }
            while (mPages.size() > count) {
                mTitles.remove(mTitles.size() - 1);
                mPages.remove(mPages.size() - 1);
            }
            notifyDataSetChanged();
            return true;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt on every change, so the counts and menus shown stay current.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(InjectingActionBarDrawerActivity.this);
            ListView list = (ListView) inflater.inflate(R.layout.action_bar_drawer_list, container, false);
            if (position > 0) {
                TextView header = (TextView) inflater.inflate(R.layout.header_drawer_title, list, false);
                header.setText(mTitles.get(position));
                list.addHeaderView(header, null, true);
            }
            list.setAdapter(new DrawerItemAdapter(InjectingActionBarDrawerActivity.this,
                    mPages.get(position), mUnreadCount));
            list.setOnItemClickListener((parent, view, index, id) -> {
                Object clicked = parent.getItemAtPosition(index);
                if (clicked instanceof DrawerItem) {
                    onDrawerItemClicked((DrawerItem) clicked);
                } else {
                    // The header of a submenu goes back to the page it was opened from.
                    truncate(position);
                    mDrawerPager.setCurrentItem(position - 1, true);
                }
            });
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
