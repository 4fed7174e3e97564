package com.tormevex.listen;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.ebase.data.ListenMenu;

/** Starts the listening screens. */
public class ListenForwardHelper {

    /** An album's articles; menu may be null (it is then loaded by id when needed). */
    public static void toListenListFileActivity(Activity activity, Long id, String title, ListenMenu menu) {
        Intent intent = new Intent(activity, ListenFileListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", title);
        // ListenMenu must be Serializable or Parcelable to go in an extra; null is allowed.
        intent.putExtra("menu", menu);
        activity.startActivity(intent);
    }

    /** The list shows every downloaded article, whichever album it was opened from. */
    public static void toListenDownloadListActivity(Activity activity, long menuId, String title) {
        Intent intent = new Intent(activity, ListenDownloadListActivity.class);
        intent.putExtra("name", title);
        activity.startActivity(intent);
    }

    public static void toListenFavorListActivity(Activity activity) {
        // No extras; the screen sets its own title.
        activity.startActivity(new Intent(activity, ListenFavorListActivity.class));
    }
}
