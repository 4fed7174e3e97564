package com.calmetra.echild;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calmetra.echild.cache.DianDuDao;
import com.tormevex.diandu.IndexItemAdapter;
import com.tormevex.diandu.XiaoxueDataMan;

/** The home grid: the user's courses (home mode) or the know-things sets (child mode). */
public class TabHomeFragment extends Fragment {

    /**
     * This is the argument key: true picks child mode, and a missing or false value gives home
     * mode.
     */
    static final String ARG_KNOW_THINGS = "knowThings";

    BaseAdapter adapter;
    GridView gridView;

    static TabHomeFragment newInstance(boolean knowThings) {
        TabHomeFragment fragment = new TabHomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_KNOW_THINGS, knowThings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_home_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        // In child mode, adapter is not set here. The grid is filled only by the know-things load.
        if (getArguments() != null && getArguments().getBoolean(ARG_KNOW_THINGS)) {
            XiaoxueDataMan.getDataMan().listKnowThings(new KnowThingsLoadListener(this));
        } else {
            // The saved courses are read here, on the main thread, before any background load writes to them.
            adapter = new IndexItemAdapter(DianDuDao.getInstance().getFavorites(), getActivity());
            gridView.setAdapter(adapter);
            XiaoxueDataMan dataMan = XiaoxueDataMan.getDataMan();
            if (dataMan.isNewtUser()) {
                // A new user starts with the courses the server recommends; they are saved as favourites.
                dataMan.setNewUser();
                dataMan.loadPreCourse(new HomeCoursesLoadListener(this));
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the saved favourites on every resume, so courses saved
        // elsewhere appear. The instanceof test also skips an adapter that is still null.
        if (adapter instanceof IndexItemAdapter) {
            ((IndexItemAdapter) adapter).setCourses(DianDuDao.getInstance().getFavorites());
        }
    }
}
