/*
 * Shows paycheck line items in a RecyclerView below two fixed rows: position 0 is a message
 * header, position 1 a row of column labels, and positions from 2 on map to list index position
 * minus 2. An empty list yields a count of zero, so the header and labels disappear along with the
 * items. The header message is kept in a field and also pushed straight to the last bound header
 * holder by setHeaderMessage. Item rows that carry details become clickable and hand their
 * LineItem to the selection listener.
 */
package com.tordevio.app.payroll;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.loads.dao.LineItem;

import java.util.List;

public class PaycheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are chosen purely by position in getItemViewType, not by data.
     */
    protected static final int TYPE_MESSAGE = 0;
    protected static final int TYPE_LABELS = 1;
    protected static final int TYPE_ITEM = 2;

    /**
     * Must be non-null, since getItemCount calls isEmpty on it; setPaychecks replaces it and
     * rebinds everything.
     */
    protected List<LineItem> mPaychecks;
    protected PaycheckListFragment.PaycheckSelectionListener mListener;
    protected String mHeaderMessage = null;
    /**
     * The last header holder bound, kept so setHeaderMessage can update it immediately; null until
     * the header is first bound.
     */
    protected HeaderViewHolder mHeader;

    public PaycheckAdapter(List<LineItem> paychecks, PaycheckListFragment.PaycheckSelectionListener listener) {
        mPaychecks = paychecks;
        mListener = listener;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public HeaderViewHolder(View view) {
            super(view);

            mTextView = view.findViewById(R.id.label_error);
        }

        public void setMessage(String message) {
            // A null message hides the label with GONE, so the header takes no space.
            if (message == null) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setText(message);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_MESSAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_sync_error, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM || viewType == TYPE_LABELS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paycheck_detail, parent, false);
            return new LineItemViewHolder(view);
        } else {
            // Any view type other than the three constants throws.
            throw new RuntimeException("No PaycheckAdapter ViewHolder types match viewType=" + viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_MESSAGE:
                mHeader = (HeaderViewHolder) holder;
                mHeader.setMessage(mHeaderMessage);
                break;
            case TYPE_LABELS:
                final LineItemViewHolder labelsHolder = (LineItemViewHolder) holder;
                labelsHolder.mItemLabel.setText(labelsHolder.mItemLabel.getResources().getString(R.string.paycheck_date));
                // The tint is a string run through Color.parseColor, which throws
                // IllegalArgumentException on text it cannot parse.
                labelsHolder.mItemLabel.setTextColor(Color.parseColor(ThemeUtil.getTintColor(labelsHolder.mItemLabel.getContext())));
                labelsHolder.mItemValue.setText(labelsHolder.mItemValue.getResources().getString(R.string.paycheck_amount));
                labelsHolder.mItemValue.setTextColor(Color.parseColor(ThemeUtil.getTintColor(labelsHolder.mItemLabel.getContext())));
                // INVISIBLE rather than GONE keeps the detail view's space in the labels row.
                labelsHolder.mItemDetail.setVisibility(View.INVISIBLE);
                break;
            case TYPE_ITEM:
                final LineItem paycheck = getItem(position);
                if (paycheck == null) {
                    return;
                }

                final LineItemViewHolder holder1 = (LineItemViewHolder) holder;
                holder1.mItemLabel.setText(PaycheckHelper.formatLabel(paycheck));

                // Typeface and margin are reset on every bind because holders are recycled;
                // without the reset a bold or indented row would pass its style to whichever item
                // reuses the holder.
                holder1.mItemLabel.setTypeface(null, Typeface.NORMAL);
                LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) holder1.mItemLabel.getLayoutParams();
                labelParams.leftMargin = (int) holder1.mView.getResources().getDimension(R.dimen.line_item_no_indentation);
                // A BOLD item keeps the unindented margin in bold; an INDENT item keeps the normal
                // typeface with the indented margin.
                if (paycheck.getStyle() == LineItem.Style.BOLD) {
                    holder1.mItemLabel.setTypeface(null, Typeface.BOLD);
                } else if (paycheck.getStyle() == LineItem.Style.INDENT) {
                    labelParams.leftMargin = (int) holder1.mView.getResources().getDimension(R.dimen.line_item_indentation);
                }
                // Reassigning the params applies the changed margin.
                holder1.mItemLabel.setLayoutParams(labelParams);

                if (paycheck.getValue() != null) {
                    holder1.mItemValue.setVisibility(View.VISIBLE);
                    holder1.mItemValue.setText(PaycheckHelper.formatValue(paycheck));
                } else {
                    holder1.mItemValue.setVisibility(View.GONE);
                }

                // The click listener and clickable flag are set or cleared on every bind, so a
                // recycled holder never keeps a listener for a previous item.
                if (paycheck.getDetails() != null) {
                    holder1.mItemDetail.setVisibility(View.VISIBLE);
                    holder1.mView.setClickable(true);
                    holder1.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onPaycheckSelected(paycheck);
                        }
                    });
                } else {
                    holder1.mView.setOnClickListener(null);
                    holder1.mView.setClickable(false);
                    holder1.mItemDetail.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Three paychecks give 5 rows (header, labels, three items); an empty list gives 0.
        if (mPaychecks.isEmpty()) {
            return 0;
        }
        return mPaychecks.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        //if header we will return -1
        if (position == 0 || position == 1) {
            return -1;
        }
        // Positions from 2 on return the item's own id through the same offset as getItem.
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MESSAGE;
        } else if (position == 1) {
            return TYPE_LABELS;
        }
        return TYPE_ITEM;
    }

    public void setHeaderMessage(String message) {
        // Stored so later binds of the header show it, then applied at once to the current header
        // holder.
        mHeaderMessage = message;
        if (mHeader != null) {
            mHeader.setMessage(message);
        }
        // Rebinds all rows, which also rebinds the header from mHeaderMessage.
        notifyDataSetChanged();
    }

    protected LineItem getItem(int position) {
        // Position 2 maps to index 0; positions 0 and 1 would give negative indices, so callers
        // use this only for item rows.
        return mPaychecks.get(position - 2);
    }

    public void setPaychecks(List<LineItem> paychecks) {
        mPaychecks = paychecks;
        notifyDataSetChanged();
    }
}
