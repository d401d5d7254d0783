/*
 * Hosts PaycheckListFragment in a drawer activity and connects it to PayrollManager's sync. Every
 * onResume asks the manager to sync. The sync's outcome comes back as PayrollChangedEvent or
 * PayrollFailedEvent, and the onEventMainThread handlers pass it to the fragment. A success clears
 * the failure flag and reloads the list; a failure only sets the flag. Picking a paycheck opens
 * PaycheckDetailActivity with the item and its id.
 */
package com.tordevio.app.payroll;

import android.content.Intent;
import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.payroll.event.PayrollChangedEvent;
import com.tordevio.app.payroll.event.PayrollFailedEvent;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * The driver's paychecks; each resume syncs them, and a paycheck with details opens them.
 */
public class PaycheckListActivity extends InjectingActionBarDrawerActivity
        implements PaycheckListFragment.PaycheckSelectionListener {

    /**
     * The same tag is used when the fragment is added and when getListFragment looks it up,
     * including after re-creation, when the fragment manager has restored the fragment itself.
     */
    protected static final String TAG_PAYCHECK_LIST_FRAGMENT = "TAG_PAYCHECK_LIST_FRAGMENT";

    @Inject protected PayrollManager mPayrollManager;
    @Inject protected AuthManager mAuthManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
        setContentView(R.layout.activity_paycheck_list);

        // On re-creation, the fragment manager brings back the existing fragment, so adding it
        // again would stack a second one; the drawer is set up on this first creation only.
        if (savedInstanceState == null) {
            setupNavigationDrawer();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.paycheck_container, new PaycheckListFragment(), TAG_PAYCHECK_LIST_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from a detail screen, so each return fetches again; the result
        // arrives later as an event, not as a return value.
        mPayrollManager.synchronize();
    }

    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return findViewById(R.id.drawer_layout);
    }

    protected PaycheckListFragment getListFragment() {
        return (PaycheckListFragment) getSupportFragmentManager().findFragmentByTag(TAG_PAYCHECK_LIST_FRAGMENT);
    }

    @Override
    public void onPaycheckSelected(LineItem paycheck) {
        Analytics.logEvent(Analytics.PayrollEvent.PAYROLL_LIST_DETAIL);
        Intent intent = new Intent(this, PaycheckDetailActivity.class);
        intent.putExtra(PaycheckDetailActivity.ARG_DETAIL, paycheck);
        // The id goes as its own extra as well as inside the parceled item.
        intent.putExtra(PaycheckDetailActivity.ARG_PAYCHECK_ID, paycheck.getId());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void onEventMainThread(PayrollChangedEvent event) {
        // commit() runs asynchronously, so an event that arrives before the transaction has run
        // finds no fragment and is dropped.
        if (getListFragment() != null) {
            // The failure flag is cleared before the reload, so the failure header is gone by the
            // time fresh rows arrive.
            getListFragment().setFailed(false);
            getListFragment().refresh();
        }
    }

    public void onEventMainThread(PayrollFailedEvent event) {
        if (getListFragment() != null) {
            // There is no reload here; the rows already loaded stay, with the failure message
            // above them.
            getListFragment().setFailed(true);
        }
    }
}
