/*
 * Shows the lines inside one LineItem, taken from the fragment's arguments, as a flat list. It
 * reuses PaycheckAdapter but overrides counting, view type and item lookup so that every position
 * is an item row. onCreate injects dependencies and reads the item before onCreateView builds the
 * list from mDetail. Tapping a row calls showDetail, which opens another PaycheckDetailActivity
 * for that line, so each deeper level becomes a new activity on the back stack.
 */
package com.tordevio.app.payroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.FragmentPaycheckDetailBinding;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The lines that make up one line item, such as a paycheck's earnings and deductions. A line with
 * details of its own opens them the same way.
 */
public class PaycheckDetailFragment extends InjectingFragment {

    @Inject protected IConfig mConfig;
    @Inject protected PayrollManager mPayrollManager;
    @Inject protected EventBus mEventBus;

    protected LineItem mDetail;

    public static PaycheckDetailFragment newInstance(LineItem detail) {
        PaycheckDetailFragment fragment = new PaycheckDetailFragment();
        Bundle args = new Bundle();
        // The item travels in the arguments Bundle rather than a field, so it is still there when
        // the system re-creates the fragment; onCreate reads it back under the same key.
        args.putParcelable(PaycheckDetailActivity.ARG_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // The fragment must come from newInstance; without arguments, getArguments() returns null
        // and this call throws.
        mDetail = getArguments().getParcelable(PaycheckDetailActivity.ARG_DETAIL);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPaycheckDetailBinding binding = FragmentPaycheckDetailBinding.inflate(inflater, container, false);
        // An item with no details, or no item at all, gives an empty list, so the adapter's size
        // and get calls below always have a list to work on.
        List<LineItem> lines = mDetail != null && mDetail.getDetails() != null ? mDetail.getDetails() : new ArrayList<>();
        binding.lineItemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The paycheck rows without the list's message and column labels.
        binding.lineItemList.setAdapter(new PaycheckAdapter(lines, this::showDetail) {
            @Override
            public int getItemCount() {
                // mPaychecks is the adapter's list, here the lines passed in, so three lines give
                // three rows.
                return mPaychecks.size();
            }

            @Override
            public int getItemViewType(int position) {
                // Every position is an item row, so a position is also the line's index in the
                // list, which is what getItem relies on.
                return TYPE_ITEM;
            }

            @Override
            protected LineItem getItem(int position) {
                return mPaychecks.get(position);
            }
        });
        return binding.getRoot();
    }

    protected void showDetail(LineItem line) {
        Analytics.logEvent(Analytics.PayrollEvent.PAYROLL_DETAIL_DETAIL);
        Intent intent = new Intent(getActivity(), PaycheckDetailActivity.class);
        intent.putExtra(PaycheckDetailActivity.ARG_DETAIL, line);
        startActivity(intent);
        // Runs after startActivity so that the slide animation applies to the transition just
        // started.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
