/*
 * Application base that calls setupGraph once, right after the framework's onCreate, so subclasses
 * can assign mAppComponent there; getAppComponent returns null until that has run. It also holds
 * the tint colours, stored with a leading '#'.
 */
package com.tordevio.sdk.util.inject;

import android.app.Application;

import com.tordevio.app.AppComponent;

public class InjectingApplication extends Application {

    protected AppComponent mAppComponent;

    private String mTintColor;
    private String mTintColorDark;

    @Override
    public void onCreate() {
        super.onCreate();

        // setupGraph does nothing here; a subclass override is what fills mAppComponent.
        setupGraph();
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    protected void setupGraph() {

    }

    public void setTintColor(String tintColor) {
        // "ff0000" is stored as "#ff0000", a value that already starts with '#' is kept as is, and
        // null stays null.
        if(tintColor != null && !tintColor.startsWith("#")){
            tintColor = "#" + tintColor;
        }
        this.mTintColor = tintColor;
    }

    public void setTintColorDark(String tintColorDark) {
        if(tintColorDark != null && !tintColorDark.startsWith("#")){
            tintColorDark = "#" + tintColorDark;
        }
        this.mTintColorDark = tintColorDark;
    }

    public String getTintColor() {
        return mTintColor;
    }

    public String getTintColorDark() {return mTintColorDark;}
}
