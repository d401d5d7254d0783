/*
 * Shows a bundled HTML page of software notices in a WebView, with an up arrow that closes the
 * screen. onCreate injects the config first, because the debug log reads its tag, and then
 * inflates the layout, loads the page and records an analytics event.
 */
package com.tordevio.app.settings;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.ActivitySoftwareNoticesBinding;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * Shows the notices of the open-source software the app is built with. The settings form links
 * here through its "tordevio-software://" link.
 */
public class SoftwareNoticesActivity extends AppCompatActivity {
  public static final String NOTICES_URL = "file:///android_asset/software_notices.html";

  @Inject
  protected IConfig mConfig;

  protected ActivitySoftwareNoticesBinding mBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    // mConfig is set only by the injection just above, so this log must stay after it.
    Log.d(mConfig.getTag(), "SoftwareNoticesActivity: " + getIntent().getData());

    mBinding = ActivitySoftwareNoticesBinding.inflate(getLayoutInflater());
    setContentView(mBinding.getRoot());
    setTitle(R.string.pref_title_notices);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    mBinding.noticesWebView.loadUrl(NOTICES_URL);
    Analytics.logEvent(Analytics.SettingsEvent.SETTINGS_NOTICES);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up finishes the activity instead of navigating to a parent, which returns the driver to
    // whatever screen opened it.
    finish();
    return true;
  }
}
