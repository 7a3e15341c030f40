/*
 * Holds the request ids that a CommentActivity passes to the comment list fetch, with pageNo
 * starting at 1.
 */
package com.u17.comic.activity;

public class CommentNetNode {
	final CommentActivity activity;
	public CommentNetNode(CommentActivity activity){
		this.activity = activity;
		this.pageNo = 1;
	}
	public String object_id;
	public String thread_id;
	public String user_id;
	public int pageNo;
}
