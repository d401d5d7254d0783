package com.tordevio.app.payroll;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;

/**
 * One row of list_item_paycheck_detail: a line item's label, its value and the arrow shown when it
 * has details to open.
 */
public class LineItemViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mItemLabel;
    public final TextView mItemValue;
    public final ImageView mItemDetail;

    public LineItemViewHolder(View view) {
        super(view);
        mView = view;
        mItemLabel = view.findViewById(R.id.item_label);
        mItemValue = view.findViewById(R.id.item_value);
        mItemDetail = view.findViewById(R.id.item_next_image);
    }
}
