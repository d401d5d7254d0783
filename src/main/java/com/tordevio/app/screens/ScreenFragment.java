package com.tordevio.app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.util.Action;

import java.util.List;

/**
 * The cards of a custom screen; choosing an action card hands its action to the activity. It keeps
 * the screen's title across a recreation of its activity.
 */
public class ScreenFragment extends ListFragment {

    public interface OnFragmentInteractionListener {
        void onActionClick(Action action);
    }

    protected OnFragmentInteractionListener mListener;
    protected String mTitle;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCards(List<Screen.Card> cards) {
        setListAdapter(new ScreenCardAdapter(getActivity(), cards));
    }

    /**
     * Shown in place of the cards when there are none.
     */
    public void setMessage(String message) {
        setEmptyText(message);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        Screen.Card card = (Screen.Card) l.getItemAtPosition(position);
        if ("action".equals(card.type) && card.action != null && mListener != null) {
            mListener.onActionClick(card.action);
        }
    }
}
