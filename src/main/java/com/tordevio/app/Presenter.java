/*
 * Fills the views under a root View from model values: each setOrHide overload either hides a
 * field and its label when the value is null or writes the value as text, with numbers via
 * toString, booleans as Yes/No and time windows through dateFormat. Only the constructors that
 * take a root view set mRootView and inject mLoadManager through the Application's component, so
 * the resource-id methods and linkify need one of those. linkify turns email, load, web and phone
 * text in a TextView into clickable links, sending web links that match a regex from the stored
 * identity's custom data to a separate portal scheme.
 */
package com.tordevio.app;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.TimeWindow;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class Presenter {
    private static final String LOG_TAG = Presenter.class.getName();

    /**
     * Formats as abbreviated weekday, unpadded month/day and 24-hour time in the default locale;
     * the TimeWindow setters rely on it.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("EEE M/d HH:mm");
    protected static final boolean LINK_LOADS = true;

    /**
     * Set only by the view-taking constructors; linkify dereferences it without a null check.
     */
    @Inject
    protected LoadManager mLoadManager;
    protected View mRootView;

    protected Presenter() {
    }

    public Presenter(View rootView) {
        mRootView = rootView;
        // The cast requires the app's own Application subclass, and injection fills mLoadManager
        // here.
        Application application = (Application)
                rootView.getContext().getApplicationContext();
        application.getAppComponent().inject(this);
    }

    public Presenter(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public Presenter(View rootView, SimpleDateFormat dateFormat) {
        // Delegating first replaces the default formatter; the view and injection then follow as
        // in the single-argument view constructor.
        this(dateFormat);
        mRootView = rootView;
        Application application = (Application)
                rootView.getContext().getApplicationContext();
        application.getAppComponent().inject(this);
    }

    /**
     * findViewById returns null for an id not under mRootView, and hide(View) then throws
     * NullPointerException; show behaves the same way.
     */
    public void hide(int res) {
        hide(mRootView.findViewById(res));
    }

    public void show(int res) {
        show(mRootView.findViewById(res));
    }

    /**
     * Returns true only after hiding both views, so setOrHide skips setText; a non-null value
     * leaves visibility untouched, so a field hidden earlier stays hidden when a value arrives
     * later.
     */
    public boolean hideIfNull(int res, int labelRes, Object text) {
        if (text == null) {
            hide(res);
            hide(labelRes);
            return true;
        }
        return false;
    }

    public void setOrHide(int res, int labelRes, CharSequence text) {
        if (!hideIfNull(res, labelRes, text)) {
            setText(res, text);
        }
    }

    public void setOrHide(int res, int labelRes, Boolean b) {
        if (!hideIfNull(res, labelRes, b)) {
            setText(res, b);
        }
    }

    public void setOrHide(int res, int labelRes, Number n) {
        if (!hideIfNull(res, labelRes, n)) {
            setText(res, n);
        }
    }

    public void setOrHide(int res, int labelRes, TimeWindow tw) {
        if (!hideIfNull(res, labelRes, tw)) {
            setText(res, tw);
        }
    }

    /**
     * The cast throws ClassCastException if res is not a TextView; every typed setText overload
     * ends here.
     */
    public void setText(int res, CharSequence text) {
        ((TextView) mRootView.findViewById(res)).setText(text);
    }

    public void setText(int res, Number n) {
        setText(res, n.toString());
    }

    /**
     * b is unboxed, so a null Boolean throws here; setOrHide filters nulls before calling it.
     */
    public void setText(int res, Boolean b) {
        setText(res, b ? "Yes" : "No");
    }

    /**
     * Shows a single formatted time when getFrom() == getTo() holds, otherwise both times joined
     * by " - ".
     */
    public void setText(int res, TimeWindow tw) {
        if (tw.getFrom() == tw.getTo()) {
            setText(res, dateFormat.format(tw.getFrom()));
        } else {
            setText(res, dateFormat.format(tw.getFrom()) + " - " + dateFormat.format(tw.getTo()));
        }
    }

    /**
     * formatRes names a string resource used as the String.format pattern, and args fill its
     * placeholders in order.
     */
    public void setFormatText(int res, int formatRes, Object ...args) {
        Context context = mRootView.getContext();
        setText(res, String.format(context.getString(formatRes), args));
    }

    /**
     * Returns na for null; the one-argument overload uses an empty string.
     */
    public String formatNull(Object o, String na) {
        if (o != null) {
            return o.toString();
        } else {
            return na;
        }
    }

    public String formatNull(Object o) {
        return formatNull(o, "");
    }

    public static void hide(View v) {
        v.setVisibility(View.GONE);
    }

    public static void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Static variant for a single view with no label; it returns true when it hid the view.
     */
    public static boolean hideIfNull(View view, Object text) {
        if (text == null) {
            hide(view);
            return true;
        }
        return false;
    }

    public static void setOrHide(TextView t, CharSequence text) {
        if (!hideIfNull(t, text)) {
            t.setText(text);
        }
    }

    /**
     * Does nothing when res is not found under mRootView, but throws when the view exists and is
     * not a TextView.
     */
    public void linkify(int res, final String path) {
        View v = mRootView.findViewById(res);

        if (v == null) {
            return;
        }

        if (!(v instanceof TextView)) {
            throw new UnsupportedOperationException("View must be a text view to linkify: " +
                    v.getClass().getName());
        }

        final TextView textView = (TextView) v;
        textView.setLinkTextColor(Color.parseColor(ThemeUtil.getTintColor(textView.getContext())));
        // The mask form of addLinks clears the URL spans already in the text, so it runs first;
        // the pattern forms after it only add spans and would be lost if the order were reversed.
        Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES);
        // A null pattern from LoadManager means no load links; a match becomes the app's load URL
        // built from path, "/loads/" and the matched text.
        Pattern loadLinkPattern = mLoadManager.getLoadLinkPattern();
        if (loadLinkPattern != null) {
            Linkify.addLinks(textView, loadLinkPattern,
                    "tordevio://" + path + "/loads/");
        }

        Pattern webLinkPattern = Pattern.compile(Patterns.WEB_URL.toString(), Pattern.CASE_INSENSITIVE);

        // Accepts every web link match
        Linkify.MatchFilter acceptAllMatchFilter = (s, start, end) ->  true ;

        // Lowercases a known scheme, or prepends http:// when no scheme is present
        Linkify.TransformFilter alwaysTransformFilter = (match, url) -> {
            String[] likelyPrefixes = { "http://", "https://" };
            boolean needPrefix = true;
            for (int i = 0; i < likelyPrefixes.length; i++) {
                if (url.regionMatches(true, 0, likelyPrefixes[i], 0, likelyPrefixes[i].length())) {
                    if (!url.regionMatches(false, 0, likelyPrefixes[i], 0, likelyPrefixes[i].length())) {
                        String replaceKey = likelyPrefixes[i];
                        String replaceValue = likelyPrefixes[i];
                        url = replaceValue + url.substring(replaceKey.length());
                    }
                    needPrefix = false;
                    break;
                }
            }
            if (needPrefix) {
                url = likelyPrefixes[0] + url;
            }
            return url;
        };

        // getIdentity is called twice, so the stored JSON is parsed twice; with no identity there
        // is no custom data and every web link takes the plain route.
        JsonObject authCustom = Prefs.getIdentity(textView.getContext()) != null ?
                Prefs.getIdentity(textView.getContext()).getCustom() : null;

        if (authCustom != null && authCustom.get("android_internal_url_regex") != null) {
            String urlRegex = authCustom.get("android_internal_url_regex").getAsString();
            // The regex comes from stored identity data; an invalid pattern makes Pattern.compile
            // throw PatternSyntaxException and stops linkify here.
            Pattern internalUrlPattern = Pattern.compile(urlRegex);

            // find() accepts the regex anywhere inside the matched URL text, not only when it
            // covers the whole URL.
            Linkify.MatchFilter internalLinkFilter = (s, start, end) -> {
                final Matcher matcher = internalUrlPattern.matcher(s.subSequence(start, end));
                return matcher.find();
            };

            // The exact complement of the internal filter, so each web match gets one of the two
            // link kinds and never both.
            Linkify.MatchFilter externalLinkFilter = (s, start, end) -> !internalLinkFilter.acceptMatch(s, start, end);

            // Rebuilds the link from groups 2, 3 and 4 of the web URL match
            Linkify.TransformFilter internalLinkTransformFilter = (match, url) -> {
                // The group numbers follow the group layout of Patterns.WEB_URL; the result has no
                // scheme, so Linkify puts the portal scheme in front.
                return new StringBuilder(match.group(2)).append("/").append(match.group(3)).append(match.group(4)).toString();
            };

            //add link but force tordevio-portal:// as the scheme instead
            Linkify.addLinks(textView, webLinkPattern, "tordevio-portal://", internalLinkFilter,
                    internalLinkTransformFilter);

            //add link allowing android to choose the best route for it
            Linkify.addLinks(textView, webLinkPattern, "", externalLinkFilter, alwaysTransformFilter);
        } else {
            Linkify.addLinks(textView, webLinkPattern, "", acceptAllMatchFilter, alwaysTransformFilter);
        }

        // Links US-style phone numbers written as 123-456-7890, (123) 456-7890, (123)-456-7890,
        // ten bare digits, 123/456-7890 or 1-123-456-7890, and opens each one as a tel: URL.
        Linkify.addLinks(textView, Pattern.compile("\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d|\\(\\d\\d\\d\\)[ -]?\\d\\d\\d-\\d\\d\\d\\d|\\d{10}|\\d\\d\\d/\\d\\d\\d-\\d\\d\\d\\d|\\d-\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d"), "tel:");
    }
}
