/*
 * Displays the details of one paycheck line item. onCreate injects dependencies, reads the
 * paycheck id and the LineItem from intent extras, titles the action bar from the item, and places
 * a PaycheckDetailFragment built from the item into the container under a fixed tag. The Up button
 * and back both finish with a slide-out animation.
 */
package com.tordevio.app.payroll;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

public class PaycheckDetailActivity extends InjectingActionBarMotionActivity {

    public static final String ARG_DETAIL = "ARG_DETAIL";
    public static final String ARG_PAYCHECK_ID = "ARG_PAYCHECK_ID";

    /**
     * Used both when adding the fragment and when getFragment looks it up.
     */
    protected static final String TAG_PAYCHECK_DETAIL_FRAGMENT = "TAG_PAYCHECK_DETAIL_FRAGMENT";

    protected String mTitle;
    protected long mPaycheckId;
    protected LineItem mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
        setContentView(R.layout.activity_paycheck_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent().hasExtra(ARG_PAYCHECK_ID)) {
            // If the extra is absent mPaycheckId stays 0.
            mPaycheckId = getIntent().getLongExtra(ARG_PAYCHECK_ID, 0);
        }

        // Without this extra mDetail stays null, the title is left as is, and the fragment is
        // still created with null.
        if (getIntent().hasExtra(ARG_DETAIL)) {
            mDetail = getIntent().getParcelableExtra(ARG_DETAIL);
            // Prefers the item's details title and falls back to its formatted label.
            if (mDetail.getDetailsTitle() != null) {
                getSupportActionBar().setTitle(mDetail.getDetailsTitle());
            } else {
                getSupportActionBar().setTitle(PaycheckHelper.formatLabel(mDetail));
            }
        }

        // The fragment is replaced on every onCreate, including recreation with saved state, so a
        // restored fragment is swapped for a new one.
        showPaycheckDetails();
    }

    protected void showPaycheckDetails() {
        PaycheckDetailFragment fragment = PaycheckDetailFragment.newInstance(mDetail);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.paycheck_detail_container, fragment, TAG_PAYCHECK_DETAIL_FRAGMENT)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed so it gets the same exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide applies to the transition that closes this
        // activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Returns null if the fragment has not been added yet.
     */
    protected PaycheckDetailFragment getFragment() {
        final FragmentManager manager = getSupportFragmentManager();
        return (PaycheckDetailFragment) manager.findFragmentByTag(TAG_PAYCHECK_DETAIL_FRAGMENT);
    }
}
