/*
 * Runs the main screen: four tab buttons swap fragments in one container, two mode buttons choose
 * which fragment the first tab shows, and a side drawer holds the settings list. onCreate wires
 * each button to a listener object that takes this activity, adds only the home-mode fragment and
 * the drawer page, then starts the update check, the ad config load and the host redirect refresh.
 * switchTab adds the other fragments on first show and hides the rest; homeMode and currentTab are
 * the state it shares with the listeners. handleUpdateInfo keeps the dialog that downloadUpdate
 * later closes.
 */
package com.calmetra.echild;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.base.AdMgr;
import com.tormevex.diandu.XiaoxueJiaoCaiClickReadFragment;
import com.tormevex.diandu.XiaoxueListenCategoryFragment;
import com.tormevex.diandu.XiaoxueStudyFragment;
import com.tormevex.host.HostRedirectMgr;

/** The launcher: four tabs, the home and child modes of the first tab, the side drawer, and the start-up checks. */
public class Tabhome extends FragmentActivity {

    /**
     * Which fragment tab 0 shows; switchTab reads it, so a change shows only on the next switchTab
     * call.
     */
    boolean homeMode = true;
    ImageView indexImage;
    ImageView streetImage;
    TextView indexText;
    TextView streetText;
    Fragment homeModeFragment;
    Fragment childModeFragment;
    FragmentManager fragmentManager;
    DrawerLayout drawerLayout;
    /**
     * Read by onKeyDown to decide whether back closes the drawer instead of leaving.
     */
    boolean drawerOpen;
    int currentTab;
    AppUpdate appUpdate;

    /**
     * Slots 1 to 3 hold the other tabs; slot 0 is the home-mode fragment, and child mode is chosen
     * in switchTab rather than stored here.
     */
    private final Fragment[] tabs = new Fragment[4];
    private View modeBar;
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhome);
        fragmentManager = getSupportFragmentManager();
        indexImage = (ImageView) findViewById(R.id.index_image);
        streetImage = (ImageView) findViewById(R.id.street_image);
        indexText = (TextView) findViewById(R.id.index_text);
        streetText = (TextView) findViewById(R.id.street_text);
        modeBar = findViewById(R.id.mode_bar);
        findViewById(R.id.home_mode).setOnClickListener(new HomeModeClickListener(this));
        findViewById(R.id.street_mode).setOnClickListener(new ChildModeClickListener(this));
        findViewById(R.id.tab_first).setOnClickListener(new TabFirstClickListener(this));
        findViewById(R.id.tab_second).setOnClickListener(new TabSecondClickListener(this));
        findViewById(R.id.tab_third).setOnClickListener(new TabThirdClickListener(this));
        findViewById(R.id.tab_fourth).setOnClickListener(new TabFourthClickListener(this));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerStateListener(this));
        findViewById(R.id.drawer_close).setOnClickListener(new DrawerCloseClickListener(this));
        findViewById(R.id.feedback_to_me).setOnClickListener(new DrawerFeedbackToMeClickListener(this));
        findViewById(R.id.feedback).setOnClickListener(new DrawerFeedbackClickListener(this));
        findViewById(R.id.rate_app).setOnClickListener(new DrawerRateAppClickListener(this));
        findViewById(R.id.check_update).setOnClickListener(new DrawerCheckUpdateClickListener(this));

        // Both first-tab fragments exist from the start, but only the home one is added now; the
        // child one is added the first time switchTab shows it.
        homeModeFragment = TabHomeFragment.newInstance(false);
        childModeFragment = TabHomeFragment.newInstance(true);
        tabs[0] = homeModeFragment;
        tabs[1] = new XiaoxueJiaoCaiClickReadFragment();
        tabs[2] = new XiaoxueStudyFragment();
        tabs[3] = new XiaoxueListenCategoryFragment();
        // The "Me" page lives in the side drawer, which child mode locks.
        fragmentManager.beginTransaction().add(R.id.fragment_container, homeModeFragment)
                .add(R.id.drawer_me, new SettingListFragment()).commit();
        checkUpdate();
        AdMgr.getAdMgr().loadAdConfigsFromServer(null);
        HostRedirectMgr.getInstance().refreshRedirects();
    }

    /** Shows tab 0..3; the first tab shows the fragment of the current mode. */
    void switchTab(int index) {
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every fragment that can be in the container is hidden first, so only the chosen one is
        // visible after the commit; fragments never added have nothing to hide and are skipped.
        for (Fragment fragment : new Fragment[]{homeModeFragment, childModeFragment, tabs[1], tabs[2], tabs[3]}) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Example: index 0 in child mode picks childModeFragment, while index 2 picks tabs[2] in
        // either mode.
        Fragment shown = index == 0 ? (homeMode ? homeModeFragment : childModeFragment) : tabs[index];
        if (shown.isAdded()) {
            transaction.show(shown);
        } else {
            // First show of this fragment: adding it puts it in the container already visible.
            transaction.add(R.id.fragment_container, shown);
        }
        transaction.commit();
        currentTab = index;
        // The mode bar belongs to the first tab only.
        modeBar.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    void checkUpdate() {
        AppUpdate.checkUpdate(new UpdateLoadListener(this));
    }

    void handleUpdateInfo(AppUpdate update) {
        // A null result or no newer version shows nothing and leaves updateDialog as it was.
        if (update != null && update.hasNewVersion(this)) {
            updateDialog = update.showDialog(this, new UpdateInfoClickListener(this, update));
        }
    }

    void downloadUpdate(String label) {
        // Closes the dialog kept by handleUpdateInfo, so this must only run after that method has
        // shown one.
        updateDialog.dismiss();
        new AppDownload(this, new AppDData(appUpdate.getUrl(), label)).startDownload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the drawer is open closes it and consumes the key, so the activity stays; any
        // other case gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerOpen) {
            drawerOpen = false;
            drawerLayout.closeDrawers();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
