/*
 * Binds a list of suggestions to rows that show an HTML-highlighted title, an optional address
 * line and an add-stop button, and it tracks one selected row. Tapping a row records its position,
 * tells the listener and rebinds every row, so only the selected row shows the button and the
 * highlight colour. Tapping the button reports onAdded for that row's position.
 */
package com.tordevio.app.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.here.sdk.search.Address;

import java.util.List;

public class AutosuggestRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String LOG_TAG = AutosuggestRecyclerAdapter.class.getCanonicalName();

    private List<Suggestion> mItems;
    private ItemClickListener mListener;
    private Context mContext;

    /**
     * Position of the last tapped row, or null before any tap; nothing in this class clears it
     * when the list changes.
     */
    private Integer mSelectedPosition = null;

    public AutosuggestRecyclerAdapter(Context context, List<Suggestion> items,
                                      ItemClickListener listener)
    {
        mItems = items;
        mContext = context;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_autosuggest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder suggestionHolder = (ViewHolder) holder;
        Suggestion item = mItems.get(position);
        // A null item returns before any view is touched, so a recycled holder keeps the text and
        // listeners of whatever row it showed before.
        if (item == null) {
            Log.w(LOG_TAG, "Suggestion item is null: " + position);
            return;
        }
        // The flag value 0 is the legacy HTML mode, so markup in the title, such as bold
        // highlighting, is rendered.
        suggestionHolder.mTitleView.setText(HtmlCompat.fromHtml(item.getTitle(), 0));
        // The address is shown only when it exists and differs from the title, to avoid printing
        // the same text twice; otherwise it is cleared so a recycled holder does not keep another
        // row's address.
        if (item != null && item.getPlace() != null &&
                item.getPlace().getAddress() != null && item.getPlace().getAddress().addressText != null
                && !item.getTitle().equals(item.getPlace().getAddress().addressText))
        {
            suggestionHolder.mVicinityView.setText(item.getPlace().getAddress().addressText);
        } else {
            suggestionHolder.mVicinityView.setText("");
        }

        // Both click lambdas capture the position at bind time; notifyDataSetChanged rebinds all
        // rows so the previously selected row loses its button and background.
        suggestionHolder.itemView.setOnClickListener(view -> {
            Log.d(LOG_TAG, "onItemSelected(): " + position);
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onSelected(view, position);
            }
            notifyDataSetChanged();
        });

        suggestionHolder.mAddStop.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onAdded(view, position);
            }
        });

        // For example, after tapping row 2, row 2 binds with a visible button and the selected
        // colour, and every other row binds with the button gone and a transparent background.
        if (mSelectedPosition != null && position == mSelectedPosition.intValue()) {
            suggestionHolder.mAddStop.setVisibility(View.VISIBLE);
            suggestionHolder.mRootView.setBackgroundResource(R.color.add_stop_selected);
        } else {
            suggestionHolder.mAddStop.setVisibility(View.GONE);
            suggestionHolder.mRootView.setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mRootView;
        private final TextView mTitleView;
        private final TextView mVicinityView;
        private final Button mAddStop;

        public ViewHolder(View view) {
            super(view);
            mRootView = view;
            mTitleView = (TextView) view.findViewById(R.id.highlightedTitle);
            mVicinityView = (TextView) view.findViewById(R.id.vicinity);
            mAddStop = (Button) view.findViewById(R.id.add_stop);
        }
    }

    /**
     * onSelected fires for a tap on the row, and onAdded for a tap on the add-stop button.
     */
    public interface ItemClickListener {
        void onSelected(View view, int position);
        void onAdded(View view, int position);
    }

    /**
     * Joins the non-null address parts with spaces; house "12", street "Main St" and postal code
     * "10115" with no city or state give "12 Main St 10115", and without a postal code a trailing
     * space remains.
     */
    private String formatPlace(Place place) {
        StringBuilder builder = new StringBuilder();
        Address address = place.getAddress();
        if (address.houseNumOrName != null) {
            builder.append(address.houseNumOrName + " ");
        }
        if (address.street != null) {
            builder.append(address.street + " ");
        }
        if (address.city != null) {
            builder.append(address.city + " ");
        }
        if (address.state != null) {
            builder.append(address.state + " ");
        }
        if (address.postalCode != null) {
            builder.append(address.postalCode);
        }

        return builder.toString();
    }
}
