package com.tormevex.diandu.knowthings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.calmetra.echild.R;
import com.calmetra.echild.TabHomeFragment;
import com.calmetra.echild.TestSupport;
import com.tormevex.diandu.KnowThingsAct;
import com.tormevex.diandu.StudyActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the know-things tests. */
final class Cards {

    private Cards() {
    }

    /** Every sound set on a player from now on, in order; each plays for 100 ms. */
    static List<DataSource> sounds() {
        final List<DataSource> played = new ArrayList<DataSource>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return played;
    }

    /** The home grid (TabHomeFragment): the know-things sets, or else the user's courses. */
    static GridView home(boolean knowThings) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHomeFragment fragment = new TabHomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("knowThings", knowThings);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        TestSupport.idle();
        return (GridView) fragment.getView().findViewById(R.id.grid_view);
    }

    /** The texts of the grid's rows, one row a line. */
    static String rows(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.append(TestSupport.texts(grid.getAdapter().getView(i, null, grid)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    /** Waits for the grid row showing the text; returns it. */
    static View row(GridView grid, String text) {
        TestSupport.waitFor(() -> rows(grid).contains(text));
        String[] rows = rows(grid).split("\n");
        for (int i = 0; ; i++) {
            if (rows[i].contains(text)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
    }

    /** A set's page, opened from the know-things grid. */
    static KnowThingsAct page(String set) {
        GridView grid = home(true);
        row(grid, set).performClick();
        return TestSupport.started((Activity) grid.getContext(), KnowThingsAct.class);
    }

    /** A set's study cards, started with the study button of its page. */
    static StudyActivity study(String set) {
        KnowThingsAct page = page(set);
        page.findViewById(R.id.btn_study).performClick();
        return TestSupport.started(page, StudyActivity.class);
    }

    /** The view under root that shows exactly this text. */
    static View find(View root, String text) {
        ArrayList<View> out = new ArrayList<View>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (text.contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }
}
