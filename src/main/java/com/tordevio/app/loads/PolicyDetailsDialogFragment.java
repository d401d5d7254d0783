package com.tordevio.app.loads;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.app.databinding.DialogPolicyDetailsBinding;
import com.tordevio.app.loads.event.RoutePolicyEvent;
import com.tordevio.app.routing.TripPolicyResult;
import com.tordevio.sdk.loads.TripPolicy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing a route's policy results, each with its policy, where the driver mutes
 * violations. The dialog works on copies of the results: Done hands back the ones muted here,
 * Cancel drops them.
 */
public class PolicyDetailsDialogFragment extends DialogFragment {

    public interface PolicyCallback {
        void onPolicyFinished(List<TripPolicyResult> results);
    }

    private static final String RESULTS_KEY = "RESULTS_KEY";
    private static final String POLICIES_KEY = "POLICIES_KEY";
    private static final String STATUS_KEY = "STATUS_KEY";

    DialogPolicyDetailsBinding mBinding;
    private PolicyCallback mCallback;
    private final List<TripPolicyResult> mResults = new ArrayList<>();
    private final List<TripPolicy> mPolicies = new ArrayList<>();

    /**
     * Results that have no policy among the load's policies are not listed.
     */
    public static PolicyDetailsDialogFragment newInstance(List<TripPolicyResult> results,
            List<TripPolicy> policies, RoutePolicyEvent.Status status) {
        PolicyDetailsDialogFragment fragment = new PolicyDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putString(RESULTS_KEY, new Gson().toJson(results != null ? results : new ArrayList<>()));
        args.putParcelableArrayList(POLICIES_KEY, policies != null ? new ArrayList<>(policies) : new ArrayList<>());
        args.putSerializable(STATUS_KEY, status);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPolicyCallback(PolicyCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_policy_details, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        mResults.clear();
        mPolicies.clear();
        List<TripPolicyResult> results = new Gson().fromJson(args.getString(RESULTS_KEY),
                new TypeToken<List<TripPolicyResult>>() {}.getType());
        List<TripPolicy> policies = args.getParcelableArrayList(POLICIES_KEY);
        for (TripPolicyResult result : results) {
            for (TripPolicy policy : policies) {
                if (policy.getCode() != null && policy.getCode().equals(result.getCode())) {
                    mResults.add(result);
                    mPolicies.add(policy);
                    break;
                }
            }
        }
        // Only what was muted before the dialog opened is left out of the answer.
        final List<TripPolicyResult> mutedBefore = new ArrayList<>();
        for (TripPolicyResult result : mResults) {
            if (result.getMuted()) {
                mutedBefore.add(result);
            }
        }

        RoutePolicyEvent.Status status = (RoutePolicyEvent.Status) args.getSerializable(STATUS_KEY);
        if (status == RoutePolicyEvent.Status.NETWORK_FAILURE) {
            mBinding.policyDetailsTitle.setText(R.string.error_no_internet);
        } else if (status == RoutePolicyEvent.Status.SERVER_FAILURE) {
            mBinding.policyDetailsTitle.setText(R.string.error_dialog_message);
        }

        mBinding.policyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.policyList.setAdapter(new PolicyAdapter());

        mBinding.policyCancelButton.setOnClickListener(v -> dismiss());
        mBinding.policyDoneButton.setOnClickListener(v -> {
            dismiss();
            ArrayList<TripPolicyResult> muted = new ArrayList<>();
            for (TripPolicyResult result : mResults) {
                if (result.getMuted() && !mutedBefore.contains(result)) {
                    muted.add(result);
                }
            }
            if (mCallback != null) {
                mCallback.onPolicyFinished(muted);
            }
        });
        return mBinding.getRoot();
    }

    /**
     * One PolicyView per result. Each position has a view type of its own, so a view is only ever
     * bound to its own result and writes the mute and reason to that one.
     */
    private class PolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PolicyView view = new PolicyView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((PolicyView) holder.itemView).setPolicyAndResults(mPolicies.get(position), mResults.get(position));
        }

        @Override
        public int getItemCount() {
            return mResults.size();
        }
    }
}
