// Stand-in for Google Maps' MapFragment (a platform fragment): a plain view holding a GoogleMap
// stand-in, handed to each getMapAsync caller on the main thread.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private View mView;
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new FrameLayout(inflater.getContext());
        return mView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mMap == null) {
                mMap = new GoogleMap(getActivity(), mView);
            }
            callback.onMapReady(mMap);
        });
    }
}
