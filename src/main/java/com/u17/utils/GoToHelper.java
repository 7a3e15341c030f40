/*
 * Turns a numeric jump id plus a string parameter map into an Android navigation. navigate maps
 * ids 1 to 5 onto the five entries of HANDLERS. Those entries open an external URL, an in-app HTML
 * page, a comic detail screen, a chapter in the reader, and a special-topic HTML page. Each
 * handler reads its own keys from the map and quietly does nothing when a required key is missing
 * or not positive.
 */
package com.u17.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;

import java.util.Map;

public class GoToHelper {

    /**
     * The position in this array is jumpId minus one, so reordering entries changes what every
     * jump id does. Calling an entry directly skips navigate's empty-params check.
     */
    public static final IGoTo[] HANDLERS = {
            new IGoTo() {
                @Override
                public void goTo(Context comicContext, Map<String, String> goToParams) {
                    // A missing key yields null, and TextUtils.isEmpty treats null as empty, so
                    // the handler just returns.
                    final String url = goToParams.get("url");
                    if(!TextUtils.isEmpty(url)) {
                        // Only the string returned by StringUtil.checkUrl is opened. An empty
                        // result means nothing is launched.
                        String urlCheckResult = StringUtil.checkUrl(url);
                        if(!TextUtils.isEmpty(urlCheckResult)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(urlCheckResult);
                            intent.setData(uri);
                            // Any exception from startActivity, such as no app handling
                            // ACTION_VIEW for the URI, is swallowed silently.
                            try {
                                comicContext.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            },
            new IGoTo() {
                @Override
                public void goTo(final Context comicContext, Map<String, String> goToParams) {
                    String url = goToParams.get("url");
                    if(!TextUtils.isEmpty(url)) {
                        // Optional keys fall back to "" (and canToolBarShare to "false") when
                        // absent or empty, so no extra is ever put as null.
                        String title = "";
                        if(!TextUtils.isEmpty(goToParams.get("title"))) {
                            title = goToParams.get("title");
                        }
                        String description = "";
                        if(!TextUtils.isEmpty(goToParams.get("description"))) {
                            description = goToParams.get("description");
                        }
                        String cover = "";
                        if(!TextUtils.isEmpty(goToParams.get("cover"))) {
                            cover = goToParams.get("cover");
                        }
                        String canToolBarShare = "false";
                        if(!TextUtils.isEmpty(goToParams.get("canToolBarShare"))) {
                            // The share flag is passed on as the string from the map, not parsed
                            // into a boolean.
                            canToolBarShare = goToParams.get("canToolBarShare");
                        }

                        // URLs with this prefix are rewritten by U17NetCfg.getCartoonUrl and shown
                        // with a fragment-name extra. This branch sets no share content, title,
                        // URL or cover.
                        if(url.startsWith("http://m.comics.example/cartoon")) {
                            url = U17NetCfg.getCartoonUrl(comicContext, url);
                            Intent intent = new Intent();
                            intent.putExtra("html_fragment_name", "com.u17.comic.phone.fragments.CartoonHtmlFragment");
                            intent.putExtra("html_toolbar_title", title);
                            intent.putExtra("html_url", url);
                            // The toolbar flag is a String extra "true", matching how the share
                            // flag is passed.
                            intent.putExtra("html_has_toolbar", "true");
                            intent.putExtra("html_toolbar_has_share", canToolBarShare);
                            intent.setAction("com.u17.comic.phone.activitys.U17HtmlActivity");
                            comicContext.startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setAction("com.u17.comic.phone.activitys.U17HtmlActivity");
                            intent.putExtra("html_url", url);
                            intent.putExtra("html_toolbar_title", title);
                            intent.putExtra("html_has_toolbar", "true");
                            intent.putExtra("html_toolbar_has_share", canToolBarShare);
                            intent.putExtra("html_toolbar_share_content", description);
                            intent.putExtra("html_toolbar_share_title", title);
                            // The page URL itself is reused as the shared link.
                            intent.putExtra("html_toolbar_share_url", url);
                            intent.putExtra("html_toolbar_share_cover", cover);
                            // If no activity resolves the action, the intent is dropped without
                            // any message.
                            if(intent.resolveActivity(comicContext.getPackageManager()) != null) {
                                comicContext.startActivity(intent);
                            }
                        }
                    }
                }
            },
            new IGoTo() {
                @Override
                public void goTo(Context comicContext, Map<String, String> goToParams) {
                    try {
                        // The id is parsed with 0 as the fallback argument, and only a positive
                        // result goes on. The surrounding catch swallows any exception from the
                        // lookup or launch.
                        int comicId = DataTypeUtils.parseInt(goToParams.get("comicId"), 0);
                        if(comicId > 0) {
                            Intent intent = new Intent();
                            intent.setAction("com.action.activitys.comicdetailactivity");
                            // The comic id goes out as a String extra here, while the reader
                            // handler passes Integer extras.
                            intent.putExtra("comic_id", String.valueOf(comicId));
                            // startActivityForResult exists only on Activity. Any other context
                            // gets a short toast asking the caller to use getActivity.
                            if(comicContext instanceof Activity) {
                                ((Activity) comicContext).startActivityForResult(intent, 0);
                            } else {
                                Toast.makeText(comicContext, "请使用getActivity", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            },
            new IGoTo() {
                @Override
                public void goTo(Context comicContext, Map<String, String> goToParams) {
                    Integer comicId = DataTypeUtils.parseInt(goToParams.get("comicId"), 0);
                    Integer chapterId = DataTypeUtils.parseInt(goToParams.get("chapterId"), 0);
                    // Both ids must be positive. For example, comicId "12" with chapterId "0"
                    // launches nothing.
                    if(comicId > 0 && chapterId > 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.u17.phone.read.core.ComicReadActivity");
                        intent.putExtra("comic_id", comicId);
                        intent.putExtra("chapter_id", chapterId);
                        intent.putExtra("imageIndex", -1);
                        // With CLEAR_TOP, if the reader is already in the task, the activities
                        // above it are finished and that instance receives the intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        comicContext.startActivity(intent);
                    }
                }
            },
            new IGoTo() {
                @Override
                public void goTo(Context comicContext, Map<String, String> goToParams) {
                    // Only a positive specialId proceeds. isComment is parsed with 0 as the
                    // fallback and passed straight into the URL builder.
                    int specialId = DataTypeUtils.parseInt(goToParams.get("specialId"), 0);
                    if (specialId > 0) {
                        int isComment = DataTypeUtils.parseInt(goToParams.get("isComment"), 0);
                        String title = "";
                        if (!TextUtils.isEmpty(goToParams.get("title"))) {
                            title = goToParams.get("title");
                        }
                        String description = "";
                        if (!TextUtils.isEmpty(goToParams.get("description"))) {
                            description = goToParams.get("description");
                        }
                        String cover = "";
                        if (!TextUtils.isEmpty(goToParams.get("cover"))) {
                            cover = goToParams.get("cover");
                        }
                        String canToolBarShare = "false";
                        if (!TextUtils.isEmpty(goToParams.get("canToolBarShare"))) {
                            canToolBarShare = goToParams.get("canToolBarShare");
                        }

                        // The page URL is built from the id, not read from the map, and it is also
                        // used as the shared link.
                        String url = U17NetCfg.getSpecialUrl(comicContext, specialId, isComment);

                        Intent intent = new Intent();
                        intent.setAction("com.u17.comic.phone.activitys.U17HtmlActivity");
                        intent.putExtra("html_url", url);
                        intent.putExtra("html_toolbar_title", title);
                        intent.putExtra("html_has_toolbar", "true");
                        intent.putExtra("html_toolbar_has_share", canToolBarShare);
                        intent.putExtra("html_toolbar_share_content", description);
                        intent.putExtra("html_toolbar_share_title", title);
                        intent.putExtra("html_toolbar_share_url", url);
                        intent.putExtra("html_toolbar_share_cover", cover);
                        comicContext.startActivity(intent);
                    }
                }
            }
    };

    /**
     * Null or empty params skip every handler. Ids outside 1 to 5 are ignored; for example, jumpId
     * 4 runs HANDLERS[3], which opens the reader.
     */
    public static void navigate(Context ctx, int jumpId, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            switch (jumpId) {
                case 1:
                    HANDLERS[0].goTo(ctx, params);
                    break;
                case 2:
                    HANDLERS[1].goTo(ctx, params);
                    break;
                case 3:
                    HANDLERS[2].goTo(ctx, params);
                    break;
                case 4:
                    HANDLERS[3].goTo(ctx, params);
                    break;
                case 5:
                    HANDLERS[4].goTo(ctx, params);
                    break;
            }
        }
    }

}
