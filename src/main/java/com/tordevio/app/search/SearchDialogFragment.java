/*
 * Dialog in which the user picks a corridor radius and toggles search layers, writing each choice
 * directly into a SearchOptions object. newInstance packs the config and options as parcelables in
 * the arguments, and onCreateView reads them back. It fills the radius spinner from resources and
 * builds one tappable row per configured layer. Done dismisses the dialog and notifies the
 * callback, which receives no data. onStart sizes the dialog window.
 */
package com.tordevio.app.search;

import android.app.DialogFragment;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.tordevio.app.R;
import com.tordevio.app.databinding.DialogSearchBinding;
import com.tordevio.sdk.loads.SearchLayer;
import com.tordevio.sdk.util.ImageUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchDialogFragment extends DialogFragment {

    private static final String LOG_TAG = SearchDialogFragment.class.getCanonicalName();
    private static final String SEARCH_CONFIG_KEY = "SEARCH_CONFIG_KEY";
    private static final String SEARCH_OPTIONS_KEY = "SEARCH_OPTIONS_KEY";

    private SearchConfig config;
    private SearchOptions options;
    private SearchCallback mCallback;
    /**
     * Stays at 1.0 until onCreateView reads the display metrics; it selects the icon URL variant.
     */
    private float density = 1.0f;

    DialogSearchBinding mBinding;

    public interface SearchCallback {
        void onSearchFinished();
    }

    /**
     * onCreateView reads the radius from options and the layers from config without checks, so
     * both are needed for the dialog to build.
     */
    public static SearchDialogFragment newInstance(SearchConfig config, SearchOptions options) {
        SearchDialogFragment dialogFragment = new SearchDialogFragment();

        Bundle args = new Bundle();
        if (options != null) {
            args.putParcelable(SEARCH_OPTIONS_KEY, options);
        } else {
            Log.d(LOG_TAG, "No options in newInstance()");
        }
        if (config != null) {
            args.putParcelable(SEARCH_CONFIG_KEY, config);
        }

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * The callback is set after newInstance and called once, after dismiss, when Done is tapped.
     */
    public void setSearchCallback(SearchCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog there is no window to size.
        if (getDialog() == null) {
            return;
        }

        // Each axis is chosen on its own: on a 600px-wide screen with an 800px maximum the dialog
        // fills the width, and on a 1200px screen it is capped at 800px.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // getDimension returns pixels as a float, and the cast truncates it.
        int maxWidth = (int) getResources().getDimension(R.dimen.hos_dialog_width);
        int maxHeight = (int) getResources().getDimension(R.dimen.hos_dialog_height);

        if (width <= maxWidth) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            width = maxWidth;
        }
        if (height <= maxHeight) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            height = maxHeight;
        }

        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_search, container, false);

        // The title feature is requested before the view is returned to the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = mBinding.getRoot();
        density = getResources().getDisplayMetrics().density;
        Log.d(LOG_TAG, "Density: " + density);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(SEARCH_CONFIG_KEY)) {
                config = arguments.getParcelable(SEARCH_CONFIG_KEY);
            }
            if (arguments.containsKey(SEARCH_OPTIONS_KEY)) {
                this.options = arguments.getParcelable(SEARCH_OPTIONS_KEY);
            }
        }

        // Labels come from corridor_radius and values from corridor_radius_values, and they are
        // matched by index, so both arrays must have the same length and order.
        ArrayAdapter<CharSequence> mileageAdapter = ArrayAdapter
                .createFromResource(
                        getActivity(),
                        R.array.corridor_radius,
                        R.layout.list_item_nav_spinner);
        mileageAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBinding.distanceSpinner.setAdapter(mileageAdapter);
        mBinding.distanceSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view,
                                               int position, long id) {
                        Log.d(LOG_TAG, "onItemSelected(): " + position + ", " + id);
                        // The value at the spinner's index is written straight into options, so
                        // the choice is kept even if the dialog is closed without Done.
                        int diameter = getResources().getIntArray(
                                R.array.corridor_radius_values)[position];

                        options.setRadius(diameter);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        int checkValue = options.getRadius();
        final int[] values = getResources().getIntArray(R.array.corridor_radius_values);

        // Position of the current radius among the configured radius values
        int selection = new ArrayList<Integer>() {{
            // If the values were 5, 10 and 25 and the radius were 10, selection would be 1; a
            // radius that is not among the values gives -1.
            for (int i : values) add(i);
        }}.indexOf(checkValue);
        mBinding.distanceSpinner.setSelection(selection);

        ViewGroup imageContainer = mBinding.imageContainer;
        // Each row is attached to the container before its views are looked up and styled from the
        // current options.
        for (SearchLayer l : config.getLayers()) {
            View itemView = inflater.inflate(R.layout.list_item_layer, imageContainer, false);
            imageContainer.addView(itemView);
            ImageView iv = itemView.findViewById(R.id.layer_icon);
            TextView tv = itemView.findViewById(R.id.layer_text);
            tv.setText(l.label);
            applySelection(iv, tv, l);

            // The icon loads asynchronously, and the placeholder shows until it arrives.
            requestIconFromServer(iv, l.iconUrl);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the layer's code: an absent code is added and a present one
                    // removed, then the row is restyled.
                    if (!options.getLayers().contains(l.code)) {
                        options.getLayers().add(l.code);
                    } else {
                        Log.d(LOG_TAG, "Remove");
                        options.getLayers().remove(l.code);
                    }
                    applySelection(iv, tv, l);
                }
            });
        }

        mBinding.hosDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDone(view);
            }
        });
        return view;
    }

    /**
     * A selected layer shows a full-colour icon and blue text; an unselected one is greyed with
     * zero saturation, half alpha and the primary text colour.
     */
    private void applySelection(ImageView iv, TextView tv, SearchLayer l) {
        if (options.containsLayer(l.code)) {
            iv.setColorFilter(null);
            iv.setAlpha(1.0f);
            tv.setTextColor(getResources().getColor(R.color.blue));
        } else {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            iv.setColorFilter(new ColorMatrixColorFilter(cm));
            iv.setAlpha(0.5f);
            tv.setTextColor(getResources().getColor(R.color.primaryTextColor));
        }
    }

    /**
     * Radius and layers were already written into options while the user interacted, so Done only
     * closes the dialog and then notifies the callback.
     */
    public void handleDone(View view) {
        Log.d(LOG_TAG, "handleDone()");
        Log.d(LOG_TAG, "Number of layers: " + options.getLayers().size());

        dismiss();

        if (mCallback != null) {
            mCallback.onSearchFinished();
        }
    }

    private void requestIconFromServer(ImageView iv, String url) {
        // ImageUtil combines the screen density with the layer's URL to build the address that
        // Picasso loads.
        String fullUrl = ImageUtil.convertImageUrl(density, url);
        Log.d(LOG_TAG, "Layer url: " + fullUrl);
        // Both Picasso callbacks are empty, so the error drawable is the only thing that happens
        // when a load fails.
        Picasso.with(getActivity()).load(fullUrl)
                .placeholder(R.drawable.ic_help_outline)
                .error(R.drawable.ic_help_outline)
                .into(iv, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                }
                );
    }
}
