package com.tordevio.app.loads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevio.app.R;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.scanning.RescanRequest;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the load list: one per load, in the order given, and the history link last when asked
 * for. The selected row (on tablets) is shown activated.
 */
public class LoadListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LoadListItem> mItems;
    private int mSelected = -1;

    public LoadListAdapter(Context context, List<LoadListItem> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * A load is marked for rescanning when a request names its order number.
     */
    public static LoadListAdapter fromLoads(Context context, List<Load> loads,
            List<RescanRequest> rescanRequests, boolean showHistoryLink) {
        List<LoadListItem> items = new ArrayList<>();
        if (loads != null) {
            for (Load load : loads) {
                boolean rescan = false;
                if (rescanRequests != null && load.getOrderNumber() != null) {
                    for (RescanRequest request : rescanRequests) {
                        if (load.getOrderNumber().equals(request.getLoadNumber())) {
                            rescan = true;
                            break;
                        }
                    }
                }
                items.add(new LoadListItem(load, rescan));
            }
        }
        if (showHistoryLink) {
            items.add(LoadListItem.historyLink());
        }
        return new LoadListAdapter(context, items);
    }

    public void setSelected(int position) {
        mSelected = position;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public LoadListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LoadListItem.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoadListItem item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (item.getItemType() == LoadListItem.ItemType.HISTORY_LINK) {
            return convertView != null ? convertView
                    : inflater.inflate(R.layout.list_item_history_link, parent, false);
        }
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.list_item_load, parent, false);
        bindLoad(view, item);
        view.setActivated(position == mSelected);
        return view;
    }

    private void bindLoad(View view, LoadListItem item) {
        Load load = item.getLoad();

        view.findViewById(R.id.current_indicator).setVisibility(load.isCurrent() ? View.VISIBLE : View.INVISIBLE);

        // The load's own title, or the app's load-number label, precedes its identifier.
        ((TextView) view.findViewById(R.id.display_identifier_title)).setText(
                load.getDisplayIdentifierTitle() != null ? load.getDisplayIdentifierTitle()
                        : mContext.getString(R.string.label_load_number));
        ((TextView) view.findViewById(R.id.load_number)).setText(load.getDisplayIdentifier());

        setOrHide(view, R.id.customer_name, 0, load.getCustomerName());
        setOrHide(view, R.id.status, R.id.load_status_title, load.getStatus());
        setOrHide(view, R.id.short_shipper, 0, load.getShortShipper());
        setOrHide(view, R.id.short_consignee, 0, load.getShortConsignee());

        // Pickup is when the first stop is due.
        List<Stop> stops = load.getSortedStopList();
        String pickup = null;
        if (!stops.isEmpty() && stops.get(0).getTimeWindow() != null
                && stops.get(0).getTimeWindow().getFrom() != null) {
            pickup = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(stops.get(0).getTimeWindow().getFrom());
        }
        setOrHide(view, R.id.pickup, R.id.pickup_title, pickup);

        View rescan = view.findViewById(R.id.rescan_request);
        rescan.setVisibility(item.hasRescanRequests() ? View.VISIBLE : View.GONE);
        if (mContext instanceof LoadListActivity) {
            rescan.setOnClickListener(((LoadListActivity) mContext)::rescanDocs);
        }
    }

    private void setOrHide(View view, int res, int labelRes, String text) {
        int visibility = text == null || text.isEmpty() ? View.GONE : View.VISIBLE;
        TextView textView = view.findViewById(res);
        textView.setText(text);
        textView.setVisibility(visibility);
        if (labelRes != 0) {
            view.findViewById(labelRes).setVisibility(visibility);
        }
    }
}
