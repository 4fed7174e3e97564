/*
 * Callbacks for clicks on a comment's title or source.
 */
package com.tormevex.comment;

public interface CommentHandler {
	public void handleClick(Comment comment);//点击评论列表的title
	public void handleClick(String firstViewType,Long newsId);//点击评论列表的评论来源
}
