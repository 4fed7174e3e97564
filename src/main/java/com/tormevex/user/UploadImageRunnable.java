/*
 * Runnable that posts the chosen file with the given params to ApiUrls.fileUploadUrl and parses
 * the reply as JSON. On code "200" it stores file0 in the edit activity's uploadedImageUrl.
 * Another code, a thrown upload error or unparsable JSON each show the same failure toast.
 */
package com.tormevex.user;

import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/** Uploads the chosen avatar to the file server; its answer's file0 is the avatar's URL. */
class UploadImageRunnable implements Runnable {
    final UserEditActivity activity;
    private final HashMap<String, String> params;
    private final File file;

    UploadImageRunnable(UserEditActivity activity, HashMap<String, String> params, File file) {
        this.activity = activity;
        this.params = params;
        this.file = file;
    }

    @Override
    public void run() {
        activity.showMessage("正在上传图片，请稍等");
        try {
            String result = FileUploadUtil.uploadSubmit(ApiUrls.fileUploadUrl, params, new File[]{file});
            JSONObject json = new JSONObject(result);
            // optString turns the code into a string, so a numeric 200 in the JSON matches as
            // well.
            if ("200".equals(json.optString("code"))) {
                activity.uploadedImageUrl = json.optString("file0");
            } else {
                ToastUtils.show("上传图片失败");
            }
        } catch (Exception e) {
            ToastUtils.show("上传图片失败");
        }
        // Reached on both the success path and the failure path, so the progress shown at the
        // start gets hidden.
        activity.hideProgress();
    }
}
