/*
 * Renders each Screen.Card of a list into a row built from list_item_screen_action. getView picks
 * one of three looks by card type. An action card shows a label, an optional description and an
 * arrow. A static-text card shows one linkified text in its own colours, and any other card hides
 * every child view. Rows are recycled through a ViewHolder stored as the view tag, so each branch
 * sets every visibility it depends on. mConfig is injected in the constructor and supplies the key
 * passed to linkify.
 */
package com.tordevio.app.screens;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevio.app.Application;
import com.tordevio.app.Presenter;
import com.tordevio.app.R;
import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.util.IConfig;

import java.util.List;

import javax.inject.Inject;

public class ScreenCardAdapter extends ArrayAdapter<Screen.Card> {

    private static final String LOG_TAG = ScreenCardAdapter.class.getName();

    @Inject
    protected IConfig mConfig;

    public ScreenCardAdapter(Activity activity, List<Screen.Card> cards) {
        // getView is overridden and inflates rows itself, so ArrayAdapter's own use of this layout
        // id is bypassed; the list is the adapter's backing data.
        super(activity, R.layout.list_item_screen_action, cards);
        Application application = (Application) activity.getApplication();
        // Injection runs in the constructor, so mConfig is set before the first getView.
        application.getAppComponent().inject(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Re-use list_item_screen_action for the static-text type to keep the structure
            // flat & simple.
            itemView = inflater.inflate(R.layout.list_item_screen_action, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) itemView.findViewById(R.id.label_label);
            viewHolder.staticTextLabel = (TextView) itemView.findViewById(R.id.label_static_text_label);
            viewHolder.description = (TextView) itemView.findViewById(R.id.label_description);
            viewHolder.arrow = (ImageView) itemView.findViewById(R.id.icon_next);

            itemView.setTag(viewHolder);
        }

        // A recycled convertView carries the ViewHolder attached when it was first inflated above.
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();

        Screen.Card card = getItem(position);
        // An "action" card with a null action or a null action type fails this check. It is not
        // "static-text" either, so it falls to the last branch and is hidden.
        if (card.type.equals("action") && card.action != null && card.action.getType() != null) {
            // Handle the general case where we display a card that represents
            // an action and title / description text.
            Presenter.setOrHide(viewHolder.label, card.action.getLabel());
            Presenter.setOrHide(viewHolder.description, card.description);

            // Checked again after setOrHide: a description of only spaces, such as "  ", trims to
            // length 0 and is hidden.
            if (card.description == null || card.description.trim().length() == 0) {
                viewHolder.description.setVisibility(View.GONE);
            } else {
                viewHolder.description.setVisibility(View.VISIBLE);
            }

            // Because convertView may be reused, we must reset any state we changed.
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.staticTextLabel.setVisibility(View.GONE);
            // setMinimumHeight takes pixels, so action rows are at least 84 px tall, against 12 px
            // for static text.
            itemView.setMinimumHeight(84);
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.listItemBackground));
            viewHolder.description.setTextColor(getContext().getResources().getColor(R.color.primaryTextColor));

        } else if (card.type.equals("static-text")) {
            // Undo the settings made for the action case, because the inflated view
            // may be reused.
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.description.setVisibility(View.GONE);
            viewHolder.staticTextLabel.setVisibility(View.VISIBLE);

            Presenter.setOrHide(viewHolder.staticTextLabel, card.description);
            itemView.setMinimumHeight(12);
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.background_screen_action_static_text));
            viewHolder.staticTextLabel.setTextColor(getContext().getResources().getColor(R.color.foreground_screen_action_static_text));

            // Presenter wraps this row and linkifies the static text label, passing the client key
            // from config.
            Presenter presenter = new Presenter(itemView);
            presenter.
                    linkify(R.id.label_static_text_label, mConfig.getClientKey());
        } else {
            Log.w(LOG_TAG, "Encountered unknown screen card: " +
                    "type=" + card.type +
                    " action=" + card.action +
                    " action.type=" + ((card.action != null) ? card.action.getType() : "<n/a>"));

            // Fall back to setting views to 'gone' for anything but the known card types
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.description.setVisibility(View.GONE);
            viewHolder.staticTextLabel.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Caches the four child views of one row so recycled rows skip findViewById.
     */
    protected static class ViewHolder {
        public TextView staticTextLabel;
        public TextView label, description;
        public ImageView arrow;
    }

}
