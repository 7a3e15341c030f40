/*
 * Renders an HTML fragment as clickable text with emoticons and inline icons. setLinkText keeps
 * the raw HTML as the view tag, parses it with IconImageGetter, then swaps each URLSpan for a
 * LinkSpan and runs the emoticon parser over the result. Icons come from a shared in-memory cache
 * of soft references, then from a folder on external storage; a missing network icon is fetched by
 * IconDownloadTask, whose success re-parses the tagged HTML so the getter can now find the file.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.u17.core.util.ContextUtil;
import com.u17.core.util.FileUtils;
import com.u17.phone.util.Logger;
import com.u17.phone.ui.fragment.comment.emotion.EmotionParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

/**
 * 显示html内容的TextView，支持可点击的链接和表情，网络图标会下载到本地并缓存。
 */
public class LinkTextView extends TextView {

    private static final int maxCacheSize = 20;

    /**
     * Shared by every instance and keyed by icon file name; the garbage collector may clear
     * entries, in which case the getter falls back to the disk copy.
     */
    private static TreeMap<String, SoftReference<Drawable>> drawableCache = new TreeMap<>();

    /**
     * Set by LinkSpan.onClick and not reset by this class, so callers can tell that a link was
     * tapped.
     */
    public  boolean clicked = false;

    private int position;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setLinkText(String html) {
        this.setTag(html);
        Spanned htm1 = Html.fromHtml(html, new IconImageGetter(), null);
        setText(htm1);
        setMovementMethod(LinkMovementMethod.getInstance());
        this.applyClickableSpans(htm1);

    }

    @Override
    public boolean bringPointIntoView(int offset) {
        return false;
    }

    public class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            clicked = true;
            // Only http and https addresses open a viewer; any other link just sets the clicked
            // flag.
            if (URLUtil.isNetworkUrl(url)) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(it);
            }
        }
    }

    /**
     * 把文本中的URLSpan替换为LinkSpan，再解析表情后重新设置文本
     * @param sp 包含原始URLSpan的文本，可以为null
     */
    private void applyClickableSpans(Spanned sp) {

        CharSequence text = this.getText();
        if (text instanceof Spannable) {
            int length = text.length();
            URLSpan[] spans = new URLSpan[0];
            // When called with null, as from applyLinks, no link spans are swapped and only the
            // emoticon pass runs.
            if (sp != null)
                spans = sp.getSpans(0, length, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            for (URLSpan span : spans) {
                ssb.removeSpan(span);
                // Offsets are read from sp, which holds the same characters as the view's text
                // because setLinkText passed it to setText just before.
                ssb.setSpan(new LinkSpan(span.getURL()), sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            EmotionParser ep = EmotionParser.getInstance();
            CharSequence newtext = ep.parse(getContext(), ssb);
            this.setText(newtext);
        }
    }

    public void applyLinks() {
        applyClickableSpans((Spanned) null);

    }

    /**
     * 下载网络图标到本地图标目录，失败时删除未完成的文件；返回图标文件是否已在本地
     */
    private boolean downloadIcon(String... params) {
        URL url;
        HttpURLConnection conn;
        InputStream is = null;
        FileOutputStream fos = null;
        String urlStr = params[0];
        // The icon folder is created on first use; the file is named by FileUtils.getFileName of
        // the URL, the same name IconImageGetter looks up.
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/u17phone/comment/icon");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File iconFile = new File(fileDir, FileUtils.getFileName(urlStr));
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Only a 200 response writes the file; any other code is logged and writes nothing, so
            // the method returns false unless an earlier download already stored the icon.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(iconFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                while (true) {
                    len = is.read(buffer);
                    if (len == -1)
                        break;
                    fos.write(buffer, 0, len);
                }
            }
            else {
                Logger.log(conn.getResponseCode() + "");
            }
        } catch (Exception e) {
            // Deleting here drops a partly written file so a later lookup does not treat it as a
            // complete icon.
            if (iconFile != null)
                iconFile.delete();
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return iconFile.exists();
    }

    private final class IconDownloadTask extends AsyncTask<String, Void, Void> {

        private boolean downloaded;

        @Override
        protected Void doInBackground(String... params) {
            downloaded = downloadIcon(params);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed download leaves the text as it is, so the missing icon stays blank.
            if (downloaded)
                reloadHtml(aVoid);

        }

        protected void reloadHtml(Void aVoid) {
            super.onPostExecute(aVoid);
            String tag = (String) LinkTextView.this.getTag();
            // Parsing again calls IconImageGetter for every image; the downloaded icon now exists
            // on disk and is loaded and cached.
            LinkTextView.this.setText(Html.fromHtml(tag, new IconImageGetter(), null));
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private class IconImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable sdRes = null;
            String fileName = FileUtils.getFileName(source);
            // A cached entry whose drawable was reclaimed falls through to the disk lookup below.
            if (drawableCache.containsKey(fileName)) {
                sdRes = drawableCache.get(fileName).get();
                if (sdRes != null) {
                    sdRes.setBounds(0, 0, ContextUtil.dip2px(getContext(), sdRes.getIntrinsicWidth()), ContextUtil.dip2px(getContext(), sdRes.getIntrinsicHeight()));
                    return sdRes;
                }
            }

            // Sources that do not start with http and are not cached give null, so no image is
            // drawn for them.
            if (source.startsWith("http")) {
                File iconFile = new File(Environment.getExternalStorageDirectory() + "/u17phone/comment/icon", fileName);
                if (iconFile.exists()) {
                    sdRes = Drawable.createFromPath(iconFile.getAbsolutePath());
                    if (sdRes == null)
                        return null;
                    sdRes.setBounds(0, 0, ContextUtil.dip2px(getContext(), sdRes.getIntrinsicWidth()), ContextUtil.dip2px(getContext(), sdRes.getIntrinsicHeight()));
                    // Eviction keeps at most 19 entries: at 19, the alphabetically first file name
                    // is dropped before the new one is added.
                    if (drawableCache.size() >= (maxCacheSize - 1))
                        drawableCache.remove(drawableCache.firstKey());
                    drawableCache.put(fileName, new SoftReference<>(sdRes));
                }
                else {
                    // The getter returns null at once while the download runs in the background;
                    // the task refreshes the text when it finishes.
                    new IconDownloadTask().execute(source);
                }
            }

            return sdRes;
        }
    }
}
