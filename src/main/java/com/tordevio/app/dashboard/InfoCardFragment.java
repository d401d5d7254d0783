/*
 * Builds a dashboard card from one DashboardItem. newInstance puts the item into the fragment's
 * arguments, and onCreate lets the base class read it back and then injects the fragment through
 * the application component. onCreateView inflates the card, hides the progress, error, empty
 * inbox, footer and divider views, and fills the text, the optional image and the tap action from
 * the item. When an image is present, the text moves into a container layout chosen by
 * containerLayout, which places the image relative to the text.
 */
package com.tordevio.app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordevio.app.Presenter;
import com.tordevio.app.R;
import com.tordevio.app.action.ActionUtil;
import com.tordevio.app.databinding.DashboardCardInfoBinding;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.InfoImage;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

/**
 * Dashboard card with a text from the item's properties ("text"), an image beside it
 * ("info-image": the image and its position, top, bottom, left or right) and an action
 * ("action") that a tap on the card starts.
 */
public class InfoCardFragment extends DashboardFragment {

    /**
     * Set in onCreateView and null before the view exists.
     */
    protected DashboardCardInfoBinding mBinding;

    public static InfoCardFragment newInstance(DashboardItem item) {
        InfoCardFragment fragment = new InfoCardFragment();
        Bundle args = new Bundle();
        // Stored under the same key that DashboardFragment.onCreate reads into mDashboardItem.
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super runs first so mDashboardItem is set. The injection after it fills mResourceManager
        // before onCreateView calls updateHeader, which needs it.
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DashboardCardInfoBinding.inflate(inflater, container, false);
        setRootView(mBinding.getRoot());
        // The header is added into the first child of the root, above the body that the following
        // lines fill.
        updateHeader(mBinding.getRoot());
        for (View view : new View[]{mBinding.progress, mBinding.layoutError, mBinding.layoutEmptyInbox,
                mBinding.layoutDashboardFooterAction, mBinding.divider}) {
            view.setVisibility(View.GONE);
        }

        JsonObject properties = mDashboardItem.getProperties();
        // A property that is missing or holds JSON null gives a null text.
        String text = properties != null && properties.has("text") && !properties.get("text").isJsonNull()
                ? properties.get("text").getAsString() : null;

        TextView textView = mBinding.infoText;
        InfoImage image = mDashboardItem.getInfoImage();
        // Without an info image, or when it has no image set, no container is added and the
        // built-in infoText keeps the text.
        if (image != null && image.getImage() != null) {
            View info = inflater.inflate(containerLayout(image.getPosition()), mBinding.infoContainer, false);
            mBinding.infoContainer.addView(info);
            // The inflated container has its own info_text, so the built-in view is hidden and
            // textView switches to the container's view, which then receives the text.
            mBinding.infoText.setVisibility(View.GONE);
            textView = info.findViewById(R.id.info_text);
            String url = image.getImage().forBestDensity(getResources().getDisplayMetrics().densityDpi);
            // Picasso loads the image asynchronously at the density-matched URL and shows ic_image
            // if the load fails.
            Picasso.with(getActivity()).load(url).error(R.drawable.ic_image).into((ImageView) info.findViewById(R.id.info_image));
        }
        Presenter.setOrHide(textView, text);

        // Only a JSON object under "action" is parsed. A string, array or null leaves the action
        // null, which hides the arrow and sets no click listener.
        final Action action = properties != null && properties.has("action") && properties.get("action").isJsonObject()
                ? new Gson().fromJson(properties.get("action"), Action.class) : null;
        mBinding.nextIndicator.setVisibility(action != null ? View.VISIBLE : View.GONE);
        if (action != null) {
            mBinding.infoLayout.setOnClickListener(v -> ActionUtil.handleButtonClick(getActivity(), action, null, null, null));
        }
        return mBinding.getRoot();
    }

    /**
     * The layout that puts the image at the position; right when none is given.
     */
    protected static int containerLayout(String position) {
        // Calling equals on the constant keeps a null position from throwing, so a null or
        // unrecognised position falls through to the right-hand layout.
        if (InfoImage.POSITION_TOP.equals(position)) {
            return R.layout.dashboard_info_container_top;
        } else if (InfoImage.POSITION_BOTTOM.equals(position)) {
            return R.layout.dashboard_info_container_bottom;
        } else if (InfoImage.POSITION_LEFT.equals(position)) {
            return R.layout.dashboard_info_container_left;
        }
        return R.layout.dashboard_info_container_right;
    }
}
