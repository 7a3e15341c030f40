// Stand-in for Umeng social's per-platform share content (com.umeng.socialize.ShareContent).
package com.umeng.socialize;

public class ShareContent {

    public String mText;
    public String mTitle;
    public String mTargetUrl;
    /** A UMImage or UMWeb. */
    public Object mMedia;
}
