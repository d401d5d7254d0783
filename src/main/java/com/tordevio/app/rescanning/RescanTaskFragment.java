package com.tordevio.app.rescanning;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.scanning.event.RescanRequestListChangedEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * A fragment without a view that fetches the rescan requests for its activity, when created and
 * whenever asked to, and hands them over once they have arrived.
 */
public class RescanTaskFragment extends Fragment {

  public interface Callbacks {
    void onLoadComplete(List<RescanRequest> requests);
  }

  @Inject protected RescanManager mRescanManager;
  @Inject protected EventBus mEventBus;

  protected Callbacks mCallbacks;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) requireActivity().getApplicationContext()).getAppComponent().inject(this);
    setRetainInstance(true);
    mEventBus.register(this);
    refetch();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Callbacks) {
      mCallbacks = (Callbacks) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mEventBus.isRegistered(this)) {
      mEventBus.unregister(this);
    }
  }

  /**
   * Asks the backend for the requests; they are handed over when the list has changed.
   */
  public void refetch() {
    mRescanManager.synchronize();
  }

  public void onEventMainThread(RescanRequestListChangedEvent event) {
    if (mCallbacks != null) {
      mCallbacks.onLoadComplete(mRescanManager.getRequests());
    }
  }
}
