/*
 * Handles the topic entry. It closes the popup, copies the image URL, title, id and type into a
 * TataActicle, and hands it with the activity to GlobalHelper.shareToTopic.
 */
package com.tormevex.share;

import android.view.View;

import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;

class TopicShareClick implements View.OnClickListener {
    final ShareDialog shareDialog;

    TopicShareClick(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.popupWindow.dismiss();
        TataActicle article = new TataActicle();
        article.setImgUrl(shareDialog.imageUrl);
        article.setTitle(shareDialog.title);

        // With bigImage set, the item's url, not imageUrl, becomes the big image URL.
        if (shareDialog.bigImage) {
            article.setBigImgUrl(shareDialog.url);
        }

        article.setId(shareDialog.id);
        article.setType(shareDialog.type);
        GlobalHelper.shareToTopic(article, shareDialog.activity);
    }
}
