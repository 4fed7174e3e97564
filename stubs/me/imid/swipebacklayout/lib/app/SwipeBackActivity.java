// Stand-in for SwipeBackLayout's SwipeBackActivity: a support FragmentActivity without the swipe-to-close edge gesture.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
