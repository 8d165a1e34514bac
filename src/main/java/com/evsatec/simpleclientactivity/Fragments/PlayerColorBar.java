package com.evsatec.simpleclientactivity.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom bar fragment that shows the colour of the joined player; its view is a PlayerColorView.
 */
public class PlayerColorBar extends Fragment {

    PlayerColorView playerColorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, as MenuBar does with its view, so the colour can be set before the view
        // is attached.
        playerColorView = new PlayerColorView(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return playerColorView;
    }

    /**
     * Only works after onCreate has run, because playerColorView is created there. Called earlier,
     * it dereferences a null field.
     */
    public void updatePlayerColor(int c) {
        playerColorView.updatePlayerColor(c);
    }
}
