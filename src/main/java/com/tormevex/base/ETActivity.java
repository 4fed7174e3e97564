/*
 * Base activity that colours the status bar and reports each page's lifecycle to StatGraph: start
 * after creation, then resume, pause and end. Subclasses change what is reported by overriding
 * getStatType, getStatValue and getStatMap; the type defaults to the class's simple name and the
 * value to an empty string.
 */
package com.tormevex.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tormevex.stat.graph.StatGraph;

import java.util.HashMap;
import java.util.Map;

public class ETActivity extends Activity {

    /** Appended to stat values by callers that tell screens apart. */
    public String statSuffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor();
        super.onCreate(savedInstanceState);
    }

    /** Page-flow stats: the page starts once the subclass has set up what its stat value reads. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        StatGraph.doPageStart(this, getStatType(), getStatValue(), getStatMap());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatGraph.doPageResume(getStatType(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatGraph.doPagePause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatGraph.doPageEnd(this);
    }

    @SuppressLint("NewApi")
    public void setStatusColor() {
        // setStatusBarColor exists only from Lollipop on; older devices keep the theme's bar, and
        // the annotation silences the lint warning for this guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_statusbar_color));
        }
    }

    /**
     * Its View parameter fits a click handler; it only finishes the activity.
     */
    public void loginBack(View v) {
        finish();
    }

    public String getStatType() {
        // The simple class name, for example SettingActivity for the settings screen.
        return getClass().getSimpleName();
    }

    public String getStatValue() {
        return "";
    }

    /** Fresh map of the page's stat fields for StatGraph.doPageStat. */
    public Map<String, Object> getStatMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", getStatType());
        map.put("value", getStatValue());
        return map;
    }
}
