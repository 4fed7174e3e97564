/*
 * Fragment-hosting base activity whose loginBack finishes it, as ETActivity's does.
 */
package com.tormevex.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class ETFragmentActivity extends FragmentActivity {

    public void loginBack(View v) {
        finish();
    }
}
