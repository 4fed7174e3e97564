/*
 * Asks the update server about this product and its installed version code, and turns a success
 * answer's data object into an AppUpdate with Gson, the description key filling content. A caller
 * then tests hasNewVersion against the installed package and, if it is newer, calls showDialog;
 * the returned dialog is the one the caller keeps to close later.
 */
package com.tormevex.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.calmetra.echild.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

/** The newest version of the app, as the update check answers it. */
public class AppUpdate {
    private String title;
    private int verCode;
    private String url;
    /**
     * The JSON key description fills this field.
     */
    @SerializedName("description")
    private String content;

    /** onComplete gets the newer AppUpdate; onFail is called when there is none or the check fails. */
    public static void checkUpdate(HttpModuleHandleListener listener) {
        // The installed code is sent along, while hasNewVersion still compares against the
        // installed package on its own.
        Map<String, String> params = new HashMap<String, String>();
        params.put("product", UserConfig.product);
        params.put("verCode", String.valueOf(UserConfig.verCode));
        // A fresh SuperDataMan serves just this one request.
        new SuperDataMan().handle("http://kids.example/api/api.s?h=QueryAppUpdateHandler", params, listener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        Gson gson = ETMan.getMananger().getGson();
                        JsonObject result = gson.fromJson(json, JsonObject.class);
                        // A non-200 code throws, so no AppUpdate reaches the listener's success
                        // path.
                        if (result.get("code").getAsInt() != 200) {
                            throw new IllegalStateException("code " + result.get("code"));
                        }
                        // The data element is mapped straight onto the fields, without turning it
                        // back into text first.
                        return gson.fromJson(result.get("data"), AppUpdate.class);
                    }
                });
    }

    /** True when this version is newer than the installed one. */
    public boolean hasNewVersion(Context context) {
        try {
            // Strictly greater: an equal code counts as no update. Example: server 12 with
            // installed 11 gives true; 12 with 12 gives false.
            return verCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, it is treated as having no update.
            return false;
        }
    }

    /** Shows this version's title and notes in a dialog whose button runs the given listener. */
    public AlertDialog showDialog(Activity activity, View.OnClickListener onUpdate) {
        // Inflated with no parent, since the dialog supplies the container for the view.
        View view = activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
        ((TextView) view.findViewById(R.id.update_title)).setText(title + " " + verCode);
        ((TextView) view.findViewById(R.id.update_content)).setText(content);
        view.findViewById(R.id.update_ok).setOnClickListener(onUpdate);
        // show() both builds and displays the dialog; the caller keeps the returned one so it can
        // close it.
        return new AlertDialog.Builder(activity).setView(view).show();
    }

    public String getTitle() {
        return title;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
