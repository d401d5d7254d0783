package com.tordevio.app.messaging;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordevio.app.databinding.ActivityMessageDisplayBinding;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingActivity;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Shows a message page, HTML given in ARG_HTML, under the title ARG_TITLE. The order numbers of
 * the driver's loads become links to the loads; every link opens outside the page (a load link in
 * this app).
 */
public class MessageDisplayActivity extends InjectingActivity {

    private static final String LOG_TAG = MessageDisplayActivity.class.getName();
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_HTML = "ARG_HTML";

    @Inject protected IConfig mConfig;
    @Inject protected LoadManager mLoadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
        ActivityMessageDisplayBinding binding = ActivityMessageDisplayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getIntent().hasExtra(ARG_TITLE)) {
            setTitle(getIntent().getStringExtra(ARG_TITLE));
        }

        binding.messageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    Log.w(LOG_TAG, "Nothing opens " + request.getUrl());
                }
                return true;
            }
        });
        String html = getIntent().getStringExtra(ARG_HTML);
        binding.messageWebView.loadDataWithBaseURL(mConfig.getBaseUrl(), linkLoads(html == null ? "" : html),
                "text/html", "UTF-8", null);
    }

    /**
     * Links each load order number found in the page's text (not inside tags) to the load.
     */
    protected String linkLoads(String html) {
        Pattern loads = mLoadManager.getLoadLinkPattern();
        if (loads == null) {
            return html;
        }
        StringBuilder linked = new StringBuilder();
        Matcher text = Pattern.compile("[^<]+|<[^>]*>").matcher(html);
        while (text.find()) {
            String part = text.group();
            if (part.startsWith("<")) {
                linked.append(part);
            } else {
                linked.append(loads.matcher(part).replaceAll("<a href=\"tordevio://"
                        + Matcher.quoteReplacement(Uri.encode(mConfig.getClientKey())) + "/loads/$1\">$1</a>"));
            }
        }
        return linked.toString();
    }
}
