/*
 * Builds a new FollowRead from text, source, title and origin id, stamped with the current time
 * and a digest that is the MD5 of the content, which the database layer uses to skip duplicates.
 */
package com.tormevex.readfollow;

import com.tormevex.base.util.Md5Util;

public class FollowReadFactory {
    public static FollowRead createFollowRead(String content, String source, String title, String fromId) {
        FollowRead news = new FollowRead();
        news.setContent(content);
        news.setSource(source);
        news.setUpdateTime(System.currentTimeMillis());
        news.setDigest(Md5Util.MD5(content));
        news.setFromTitle(title);
        news.setFromId(fromId);
        return news;
    }
}
