/*
 * Shows a list of names in an AlertDialog and reports the tapped row's index and name to an
 * optional listener.
 */
package com.tormevex.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/** Dialog listing choices; a tap reports the choice's position and name. */
public class SwListDialog {

    public interface ItemListener {
        void click(int position, String name);
    }

    private final Activity activity;
    private final List<String> names;
    private ItemListener itemListener;

    public SwListDialog(Activity activity, List<String> names) {
        this.activity = activity;
        this.names = names;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void show() {
        // The names are copied into an array at show time; later changes to the list don't alter
        // the open dialog.
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (itemListener != null) {
                            // The name is read from the live list by index, so the list should not
                            // change while the dialog is open, or the index may point elsewhere.
                            itemListener.click(which, names.get(which));
                        }
                    }
                }).show();
    }
}
