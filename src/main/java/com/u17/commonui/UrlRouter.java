/*
 * Turns in-app link strings, ad records and plain key/value maps into Android Intents and starts
 * the matching screen. routeUrl parses a "Path?k=v&k=v" link into an AD whose link type is the
 * path's numeric code from the static name table. routeAdWithComeFrom adds a comeFrom pair and
 * routeAd flattens the AD's pairs into a map. openWithType stores the type under "openType", and
 * openMappedPage then does one of three things: launches a WeChat mini program, starts a
 * two-screen stack, or asks buildIntentForType for a single Intent and starts it. The only shared
 * state is that static table, filled once when the class loads.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.DensityUtils;
import com.u17.utils.InputValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use the class only through its static entry points and no
 * instance holds state.
 */
public class UrlRouter {


    /**
     * Path names that routeUrl accepts after the scheme prefix. The static block maps each name to
     * a numeric open type, and the lookup is an exact, case-sensitive HashMap match.
     */
    private static final String PAGE_ADDRESS_MANAGE = "AddressManage";

    /**
     * Extra key that tells the activity behind getActivityClassName(9) what to load. This file
     * writes the values 4, 6, 7 and 8 under it.
     */
    public static final String LOAD_TYPE_KEY = "load_type";

    private static final String PAGE_URL_OUTER = "UrlOuter";

    private static final String PAGE_URL_INNER = "UrlInner";

    private static final String PAGE_COMIC_DETAILS = "ComicDetails";

    private static final String PAGE_SKIN_LIST = "SkinList";

    private static final String PAGE_SKIN_DETAILS = "SkinDetails";

    private static final String PAGE_COMMENT_DETAILS = "CommentDetails";

    private static final String PAGE_COMMENT_ALL = "CommentAll";

    private static final String PAGE_READ = "Read";

    private static final String PAGE_SIGN = "Sign";

    private static final String PAGE_COUPON = "Coupon";

    private static final String PAGE_COIN = "Coin";

    private static final String PAGE_VIP = "Vip";

    private static final String PAGE_BOUTIQUE_VIP = "BoutiqueVip";

    private static final String PAGE_BOUTIQUE_SUBSCRIBE = "BoutiqueSubscribe";

    private static final String PAGE_BOUTIQUE_RANKING = "BoutiqueRanking";

    // 分类
    private static final String PAGE_BOUTIQUE_CLASSIFY = "BoutiqueClassify";

    private static final String PAGE_WALLET = "Wallet";

    private static final String PAGE_VOTE_DETAILS = "VoteDetails";

    private static final String PAGE_NOVEL_DETAILS = "NovelDetails";

    private static final String PAGE_COMMUNITY_DETAIL = "CommunityDetail";

    private static final String PAGE_COMMON_COMIC_LIST_BANG = "CommonComicListBang";

    private static final String PAGE_COMIC_CLASSIFY = "ComicClassify";

    private static final String PAGE_HOME_RANK = "HomeRank";

    private static final String PAGE_COMMON_COMIC_LIST_RANK = "CommonComicListRank";

    private static final String PAGE_TODAY = "Today";

    private static final String PAGE_ACCUSATION = "Accusation";

    //主题
    private static final String PAGE_COMMUNITY_TAG_LIST = "CommunityTagList";

    //个人主页
    private static final String PAGE_COMMUNITY_USER_HOME = "CommunityUserHomepage";

    //打赏
    private static final String PAGE_REWARD = "Reward";

    //书评
    private static final String PAGE_BOOK_COMMENT = "BookComment";

    //首页
    private static final String PAGE_MAIN_TAB = "MainTabOrIndex";

    /**
     * Name-to-type table read only by typeCodeOf. A path that is not a key here resolves to 0, and
     * openMappedPage ignores that type.
     */
    private static Map<String, Integer> PAGE_TYPE_CODES = new HashMap<>();

    static {

        // Each code must match a case in buildIntentForType, or one of the special codes 17 and 26
        // in openMappedPage, or nothing opens. Types 5, 27, 33 and 34 have no name in this table,
        // so routeUrl can never produce them; only routeAd or openWithType can request them.
        PAGE_TYPE_CODES.put(PAGE_URL_OUTER, 1);

        PAGE_TYPE_CODES.put(PAGE_URL_INNER, 2);

        PAGE_TYPE_CODES.put(PAGE_COMIC_DETAILS, 3);

        PAGE_TYPE_CODES.put(PAGE_SKIN_LIST, 20);

        PAGE_TYPE_CODES.put(PAGE_SKIN_DETAILS, 18);

        PAGE_TYPE_CODES.put(PAGE_COMMENT_DETAILS, 17);

        // The name CommentAll maps to 39, and buildIntentForType builds that with
        // buildComicDetailsIntent (skip type 5), not a comment-list screen.
        PAGE_TYPE_CODES.put(PAGE_COMMENT_ALL, 39);

        PAGE_TYPE_CODES.put(PAGE_READ, 19);

        PAGE_TYPE_CODES.put(PAGE_SIGN, 7);

        PAGE_TYPE_CODES.put(PAGE_COUPON, 10);

        PAGE_TYPE_CODES.put(PAGE_COIN, 9);

        PAGE_TYPE_CODES.put(PAGE_VIP, 8);

        PAGE_TYPE_CODES.put(PAGE_BOUTIQUE_VIP, 21);

        PAGE_TYPE_CODES.put(PAGE_BOUTIQUE_SUBSCRIBE, 22);

        PAGE_TYPE_CODES.put(PAGE_BOUTIQUE_RANKING, 23);

        PAGE_TYPE_CODES.put(PAGE_BOUTIQUE_CLASSIFY, 38);

        PAGE_TYPE_CODES.put(PAGE_WALLET, 25);

        PAGE_TYPE_CODES.put(PAGE_VOTE_DETAILS, 26);

        PAGE_TYPE_CODES.put(PAGE_NOVEL_DETAILS, 31);

        PAGE_TYPE_CODES.put(PAGE_COMMUNITY_DETAIL, 28);

        PAGE_TYPE_CODES.put(PAGE_COMMON_COMIC_LIST_BANG, 12);

        PAGE_TYPE_CODES.put(PAGE_COMIC_CLASSIFY, 13);

        PAGE_TYPE_CODES.put(PAGE_HOME_RANK, 14);

        PAGE_TYPE_CODES.put(PAGE_COMMON_COMIC_LIST_RANK, 15);

        PAGE_TYPE_CODES.put(PAGE_TODAY, 16);

        PAGE_TYPE_CODES.put(PAGE_ACCUSATION, 24);

        PAGE_TYPE_CODES.put(PAGE_COMMUNITY_TAG_LIST, 29);

        PAGE_TYPE_CODES.put(PAGE_COMMUNITY_USER_HOME, 30);

        PAGE_TYPE_CODES.put(PAGE_REWARD, 35);

        PAGE_TYPE_CODES.put(PAGE_BOOK_COMMENT, 36);

        // Type 37 opens only when the link also carries a non-negative tabPosition pair; otherwise
        // buildIntentForType returns null.
        PAGE_TYPE_CODES.put(PAGE_MAIN_TAB, 37);

        PAGE_TYPE_CODES.put(PAGE_ADDRESS_MANAGE, 40);

    }

    /**
     * 转义链接到具体页面
     *
     * @param linkUrl 跳转地址
     */
    public static void routeUrl(Context context, String linkUrl, String comeFrom) {
        // A null or empty link does nothing, and no comeFrom pair is added.
        if (!TextUtils.isEmpty(linkUrl)) {
            if (linkUrl.startsWith("GInApp://")) {
                linkUrl = linkUrl.replace("GInApp://", "");
            } else if (linkUrl.startsWith("U17://")) {
                linkUrl = linkUrl.replace("U17://", "");
            }
            String pathAndFiendListString;
            String path;
            if (linkUrl.contains("?")) {
                // Example: "ComicDetails?comicId=123&comeFrom=x" splits into path "ComicDetails"
                // and query "comicId=123&comeFrom=x". Any text after a second "?" is dropped,
                // because only parts[0] and parts[1] are read.
                String[] parts = linkUrl.split("\\?");
                path = parts[0];

                // For "Path?", split discards the trailing empty string and returns a one-element
                // array, so reading parts[1] would throw. That is why this case is checked first
                // and treated as having no query.
                if (linkUrl.endsWith("?")) {
                    pathAndFiendListString = null;
                } else {
                    pathAndFiendListString = parts[1];
                }
            } else {
                path = linkUrl;
                pathAndFiendListString = null;
            }

            AD ad = new AD();
            List<U17Map> ump = new ArrayList<>();
            // An empty query leaves the pair list empty, but the AD still routes by its path
            // alone.
            if (!TextUtils.isEmpty(pathAndFiendListString)) {
                String[] fields = pathAndFiendListString.split("&");
                for(String field: fields) {
                    U17Map u17Map = new U17Map();
                    // Example: "a=b" gives key a and value b. "a=" or "a" gives fewer than two
                    // pieces and the pair is skipped. "a=b=c" keeps only b.
                    String[] letters = field.split("=");
                    if (letters != null && letters.length > 1) {
                        u17Map.setKey(letters[0])
                                .setVal(letters[1]);

                        ump.add(u17Map);
                    }
                }
            }
            ad.setMapList(ump);
            // An unknown or empty path becomes type 0, which openMappedPage rejects, so the link
            // opens nothing.
            ad.setLinkType(UrlRouter.typeCodeOf(path));
            routeAdWithComeFrom(context, ad, comeFrom);

        }
    }

    public static void routeAdWithComeFrom(Context context, AD ad, String comeFrom) {
        // A null AD is ignored silently, before any comeFrom pair is built.
        if (ad == null) return;
        List<U17Map> u17Maps = ad.getMapList();
        U17Map comeFromMap = new U17Map();
        comeFromMap.setKey("comeFrom")
                .setVal(comeFrom);

        // A missing list is created and stored back on the AD, so the appended pair is visible to
        // routeAd.
        if (u17Maps == null) {
            u17Maps = new ArrayList<>();
            ad.setMapList(u17Maps);
        }
        // The pair is appended to the AD's own list. Routing the same AD twice adds a second
        // comeFrom entry, and the later one wins when routeAd copies pairs into the map.
        u17Maps.add(comeFromMap);

        routeAd(context, ad);
    }

    /**
     * 广告点击跳转页面
     *
     * @param ad AD对象
     */
    public static void routeAd(Context context, AD ad) {
        if (ad != null) {
            // The cover from DensityUtils.getCoverUrl is preferred; the AD's own cover is used
            // only when that result is empty.
            String cover = DensityUtils.getCoverUrl(ad);
            if (TextUtils.isEmpty(cover)) {
                cover = ad.getCover();
            }

            HashMap<String, String> keyValues = null;
            //解析mapList
            List<U17Map> u17Maps = ad.getMapList();
            // With no pairs, keyValues stays null and openWithType substitutes an empty map, so
            // the cover is never added in that case.
            if (!CommonUtil.isEmptyList(u17Maps)) {
                keyValues = new HashMap<>();

                U17Map map = null;
                // Pairs are copied in list order with put. When a key repeats, the last value
                // overwrites the earlier ones.
                for (int index = 0, size = u17Maps.size(); index < size; index++) {
                    map = u17Maps.get(index);
                    keyValues.put(map.getKey(), map.getVal());
                }

                // Only web types 2 and 5 receive the cover. buildWebIntent uses it as the fallback
                // share cover when no shareCover pair is given.
                if (ad.getLinkType() == 2 || ad.getLinkType() == 5) {
                    keyValues.put("cover", cover);
                }
            }

            openWithType(context, ad.getLinkType(), keyValues);
        }
    }

    /**
     * 根据类型执行相似操作
     * @param context ctx
     * @param type 操作类型
     * @param keyValues 参数集合
     */
    public static void openWithType(Context context, int type, Map<String, String> keyValues) {
        // After this line the map is never empty, so the isEmptyMap guards in the builders reached
        // through this path always pass.
        if (keyValues == null) keyValues = new HashMap<>();
        // The type is stored as a string because openMappedPage reads every parameter from the
        // same string map and parses openType back. Example: type 3 is stored as "3".
        keyValues.put("openType", type + "");
        // Any non-Activity context, such as an application or service, counts as having no
        // activity. startIntent then adds new-task flags, and no result is requested.
        openMappedPage(context, keyValues, context instanceof Activity, false);
    }

    /**
     * 根据参数跳转相应页面
     *
     * @param context   ctx
     * @param maps      参数列表
     * @param isForPush 是否推送
     */
    public static void openMappedPage(Context context, Map<String, String> maps, boolean existActivity, boolean isForPush) {
        if (!CommonUtil.isEmptyMap(maps)) {
            // A missing or non-numeric openType parses to 0 and is dropped by the check below.
            int openType = CommonUtil.parseIntOrDefault(maps.get("openType"), 0);
            //type小于等于0无效
            if (openType > 0) {
                if (openType == 27) {
                    // Type 27 needs no Intent. Its appId, userName and path pairs go straight to
                    // the mini-program launch, and isForPush is not consulted.
                    openMiniProgram(context, maps.get("appId"), maps.get("userName"), maps.get("path"));
                } else if (openType == 17) {
                    // Types 17 and 26 start two screens at once: the comic page first, then the
                    // comment or vote detail page on top of it.
                    startIntentPair(context, maps, openType, isForPush, buildIntentPair(maps, existActivity));
                } else if (openType == 26) {
                    startIntentPair(context, maps, openType, isForPush, buildDetailsIntentPair(maps, existActivity));
                } else {
                    // A null result (an unlisted type, or a builder whose required parameters are
                    // missing or invalid) ends routing silently.
                    Intent intent = buildIntentForType(maps, openType);
                    if (intent == null)
                        return;
                    // Example: type 7 uses request code 10, types 8 and 9 use 4097, and every
                    // other type uses -1, which means start without a result.
                    int requestCode = openType == 7 ? 10 : (openType == 8 || openType == 9) ? 4097 : -1;
                    startIntent(context, maps, openType, existActivity, isForPush, intent, requestCode);
                }
            }
        }
    }

    public static void openMiniProgram(Context context, String appId, String userName, String path) {
        // A fresh API object is created for each call with the given appId. The request carries
        // the user name and page path taken from the map.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Returns null unless both builders succeed. buildComicIntent needs a positive comicId, so a
     * comment link without one yields no pair.
     */
    private static Intent[] buildIntentPair(Map<String, String> maps, boolean existActivity) {
        Intent[] intentPairs = null;
        Intent intent2 = buildCommentDetailsIntent(maps);
        Intent intent1 = buildComicIntent(maps);
        if (intent2 != null && intent1 != null) {
            // Order matters because startActivities puts the last Intent on top: the comment
            // details show first, and Back returns to the comic.
            intentPairs = new Intent[] {intent1, intent2};
            if (!existActivity) {
                // Starting activities from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags the builders set.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        return intentPairs;
    }

    /**
     * Maps a numeric open type to one builder and returns null for any type without a case here.
     * Several types share builders: 2 and 5 both use buildWebIntent, which tells them apart by
     * fromType.
     */
    public static Intent buildIntentForType(Map<String, String> maps, int type) {
        Intent intent = null;
        switch (type) {
            case 1:
                intent = buildExternalUrlIntent(maps);
                break;

            case 2:
                intent = buildWebIntent(maps, type);
                break;

            case 3:
                intent = buildComicIntent(maps);
                break;

            case 5:
                intent = buildWebIntent(maps, type);
                break;

            case 7:
                intent = buildSignIntent();
                break;

            case 8:
                intent = buildVipIntent();
                break;

            case 9:
                intent = buildCoinIntent();
                break;

            case 10:
                intent = buildCouponIntent();
                break;

            case 12:
                intent = buildCommonComicBangIntent(maps);
                break;

            case 13:
                intent = buildComicClassifyIntent(maps);
                break;

            case 14:
                intent = buildHomeRankIntent(maps);
                break;

            case 15:
                intent = buildCommonComicRankIntent(maps);
                break;

            case 16:
                intent = buildTodayIntent(maps);
                break;

            case 17:
                intent = buildCommentDetailsIntent(maps);
                break;

            case 18:
                intent = buildSkinDetailsIntent(maps);
                break;

            case 19:
                intent = buildReadIntent(maps);
                break;

            case 20:
                intent = buildSkinListIntent();
                break;

            // Boutique types are renumbered for buildBoutiqueIntent: 21 becomes 2, 22 becomes 3,
            // 23 becomes 1 and 38 becomes 4.
            case 21:
                intent = buildBoutiqueIntent(maps, 2);
                break;

            case 22:
                intent = buildBoutiqueIntent(maps, 3);
                break;

            case 23:
                intent = buildBoutiqueIntent(maps, 1);
                break;

            case 24:
                intent = buildReportIntent(maps);
                break;

            case 25:
                intent = buildWalletIntent();
                break;

            case 26:
                intent = buildVoteDetailsIntent(maps);
                break;

            case 28:
                intent = buildCommunityDetailIntent(maps);
                break;

            case 29:
                intent = buildCommunityTagListIntent(maps);
                break;

            case 30:
                intent = buildUserHomepageIntent(maps);
                break;

            case 31:
                intent = buildNovelDetailsIntent(maps);
                break;

            case 33:
                intent = buildCommentListIntent(maps);
                break;
            case 34: // 赞过
                intent = buildPraiseListIntent(maps);
                break;

            case 35:
                intent = buildRewardIntent(maps);
                break;
            case 36:
                //书评
                intent = buildBookCommentIntent(maps);
                break;
            case 37:
                // tabPosition stays -1 when the map is empty or the value does not parse, and then
                // no intent is built.
                int tabPosition = -1;

                Bundle bundle = new Bundle();
                if (!CommonUtil.isEmptyMap(maps)) {
                    tabPosition = CommonUtil.parseIntOrDefault(maps.get("tabPosition"), -1);
                    // Example: tabPosition=2, tabIndex=1 produces a bundle with tab_index 1, sent
                    // under the extra "tab_bundle_2". A negative tabIndex or a blank tabItemType
                    // is simply omitted.
                    if (tabPosition >= 0) {
                        int tabIndex = CommonUtil.parseIntOrDefault(maps.get("tabIndex"), -1);
                        if (tabIndex >= 0) {
                            bundle.putInt("tab_index", tabIndex);
                        }
                        String tabItemType = maps.get("tabItemType");
                        if (!CommonUtil.isBlank(tabItemType)) {
                            bundle.putString("tab_item_type", tabItemType);
                        }

                        intent = buildMainTabAtPosition(tabPosition, bundle);
                        // buildMainTabAtPosition never returns null, so adding flags here is safe.
                        // When there is no Activity context, startIntent's setFlags replaces these
                        // flags.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }
                break;
            case 38:
                //分类
                intent = buildBoutiqueIntent(maps, 4);
                break;
            case 39:
                intent = buildComicDetailsIntent(maps);
                break;
            case 40:
                intent = buildAddressManageIntent(maps);
                break;
            default:
                break;

        }
        return intent;
    }

    /**
     * With no current user, only the action from getActivityClassName(4) is set and no address
     * extras are added. Otherwise, the action from getActivityClassName(24) gets page type 0 and a
     * bundle of its own.
     */
    private static Intent buildAddressManageIntent(Map<String, String> maps) {
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            //地址管理
            intent.setAction(AppConfig.getActivityClassName(24));
            intent.putExtra("startToPageType",0);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isWithOut", true);
            // The url pair is passed through as skipH5Url. When it is absent, the value stored is
            // null, and the isWithOut flag is still set.
            if (!CommonUtil.isEmptyMap(maps)) {
                //带上传递来的url
                bundle.putString("skipH5Url", maps.get("url"));
            }
            intent.putExtra("editor_address_bundle_data", bundle);
        }
        return intent;
    }

    /**
     * Type 36 reuses the detail screen from getActivityClassName(18) with skip type 7. The single
     * id pair fills both objectId and threadId, and a missing or invalid id gives 0 for both.
     */
    private static Intent buildBookCommentIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(18));

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", CommonUtil.parseLongOrDefault(maps.get("id"), 0));
        bundle.putLong("threadId", CommonUtil.parseLongOrDefault(maps.get("id"), 0));
        bundle.putInt("come_from", 3);
        intent.putExtra("comic_detail_skip_type", 7);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns an Intent with no action or extras when the map lacks an id, rather than null.
     */
    private static Intent buildCommunityTagIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        String tagId = maps.get("id");
        if (tagId != null) {
            intent.setAction(AppConfig.getActivityClassName(21));
            Bundle bundle = new Bundle();
            bundle.putString("tagID", tagId);
            bundle.putInt("view_target", 9);
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Intent buildRewardIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        // The current user is checked before the comic id, so a logged-out user gets the
        // getActivityClassName(4) action even without an id.
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            String comicId = maps.get("id");
            // With a user but no id, the returned Intent has no action.
            if (comicId != null) {
                //漫画打赏
                intent.setAction(AppConfig.getActivityClassName(6));
                Bundle bundle = new Bundle();
                bundle.putInt("comic_id", CommonUtil.parseIntOrDefault(comicId, 0));
                bundle.putInt("ui_tag", 11);
                intent.putExtras(bundle);
            }
        }
        return intent;
    }

    /**
     * The map must be non-empty even though no value is read from it. The fragment to show is
     * chosen by class name, inside the host from getActivityClassName(10).
     */
    private static Intent buildCommentListIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            //评论列表
            intent.setAction(AppConfig.getActivityClassName(10));
            Bundle bundle = new Bundle();
            bundle.putString("fragment_class_name", "com.u17.comic.phone.fragments.CommentListFragment");
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Same shape as buildCommentListIntent, but it selects the praise-list fragment.
     */
    private static Intent buildPraiseListIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            //赞过列表
            intent.setAction(AppConfig.getActivityClassName(10));
            Bundle bundle = new Bundle();
            bundle.putString("fragment_class_name", "com.u17.comic.phone.fragments.PraiseListFragment");
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Intent buildNovelDetailsIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = null;
        // novelId takes precedence, and id is the fallback key.
        String novelId = maps.get("novelId");
        if (TextUtils.isEmpty(novelId)) {
            novelId = maps.get("id");
        }
        if (!TextUtils.isEmpty(novelId)) {
            Bundle bundle = new Bundle();
            // A non-numeric id leaves novel_id out of the bundle, but the Intent is still returned
            // and started.
            try {
                bundle.putInt("novel_id", Integer.valueOf(novelId));
            } catch (Exception e) {
            }

            intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(23));
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Requires a non-empty id. A value that is not a valid long omits user_id, but still opens the
     * screen with view_target 1.
     */
    private static Intent buildUserHomepageIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = null;
        if (!TextUtils.isEmpty(maps.get("id"))) {
            String uId = maps.get("id");
            Bundle bundle = new Bundle();
            bundle.putInt("view_target", 1);
            try {
                bundle.putLong("user_id", Long.valueOf(uId));
            } catch (Exception e) {
            }

            intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(21));
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Intent buildCommunityTagListIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = null;
        String tagId = "";
        String tagName;
        String color;
        // Only tag_id decides the result. tag_name and color are read but never put on the Intent.
        if (!TextUtils.isEmpty(maps.get("tag_id"))) {
            tagId = maps.get("tag_id");
        }
        if (!TextUtils.isEmpty(maps.get("tag_name"))) {
            tagName = maps.get("tag_name");
        }
        if (!TextUtils.isEmpty(maps.get("color"))) {
            color = maps.get("color");
        }
        if (!TextUtils.isEmpty(tagId)) {
            Bundle bundle = new Bundle();
            bundle.putInt("view_target", 9);
            bundle.putString("tagID", tagId);
            intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(21));
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * community_id is passed as the raw string, with no numeric check.
     */
    private static Intent buildCommunityDetailIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = null;
        if (!TextUtils.isEmpty(maps.get("id"))) {
            String communityId = maps.get("id");
            Bundle bundle = new Bundle();
            bundle.putString("community_id", communityId);
            intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(20));
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * All three pairs are required: a non-empty argName, an argValue that parses above 0, and a
     * non-empty toolBarTitle. Failing any of them returns null and nothing opens.
     */
    private static Intent buildCommonComicRankIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(11));
        String argName = maps.get("argName");
        String argVal = maps.get("argValue");
        String toolBarTitle = maps.get("toolBarTitle");
        if (!TextUtils.isEmpty(argName) && CommonUtil.parseIntOrDefault(argVal, 0) > 0
                && !TextUtils.isEmpty(toolBarTitle)) {
            Bundle bundle = new Bundle();
            bundle.putInt("comicType", 2);
            bundle.putString("argName", argName);
            bundle.putInt("argValue", CommonUtil.parseIntOrDefault(argVal, 0));
            bundle.putString("toolBarTitle", toolBarTitle);
            bundle.putBoolean("is_show_num", true);

            intent.putExtras(bundle);
        } else {
            return null;
        }
        return intent;
    }

    /**
     * Same extras as buildBoutiqueIntent type 1: rankType goes inside load_bundle, with load type
     * 8. A missing rankType is stored as null.
     */
    private static Intent buildHomeRankIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(9));
        Bundle bundle = new Bundle();
        bundle.putString("rankType", maps.get("rankType"));
        intent.putExtra("load_bundle", bundle);
        intent.putExtra(LOAD_TYPE_KEY, 8);

        return intent;
    }

    private static Intent buildComicClassifyIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(9));
        String toolBarTitle = maps.get("toolBarTitle");
        String argName = maps.get("argName");
        String argValue = maps.get("argValue");
        // Example: toolBarTitle=Hot, argName=theme, argValue=3 builds a menu item with those
        // values. argValue 0 or non-numeric returns null.
        if (!TextUtils.isEmpty(toolBarTitle) && !TextUtils.isEmpty(argName)
                && CommonUtil.parseIntOrDefault(argValue, 0) > 0) {
            Bundle bundle = new Bundle();
            // The default item travels as a Parcelable under load_bundle, and load type 4 tells
            // the target which list to load.
            ClassifyEditGridMenuItem defaultEditItem = new ClassifyEditGridMenuItem();
            defaultEditItem.setName(toolBarTitle);
            defaultEditItem.setArgName(argName);
            defaultEditItem.setArgVal(CommonUtil.parseIntOrDefault(argValue, 0));
            defaultEditItem.setTitle(false);
            bundle.putParcelable("default_classifyEdit_item", defaultEditItem);
            intent.putExtra("load_bundle", bundle);
            intent.putExtra(LOAD_TYPE_KEY, 4);
        } else {
            return null;
        }
        return intent;
    }

    /**
     * Same checks as buildCommonComicRankIntent. It differs only in comicType 6 and the extra
     * itemUiType 2.
     */
    private static Intent buildCommonComicBangIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(11));
        String argName = maps.get("argName");
        String argVal = maps.get("argValue");
        String toolBarTitle = maps.get("toolBarTitle");
        if (!TextUtils.isEmpty(argName) && CommonUtil.parseIntOrDefault(argVal, 0) > 0
                && !TextUtils.isEmpty(toolBarTitle)) {
            Bundle bundle = new Bundle();
            bundle.putInt("comicType", 6);
            bundle.putString("argName", argName);
            bundle.putInt("argValue", CommonUtil.parseIntOrDefault(argVal, 0));
            bundle.putInt("itemUiType", 2);
            bundle.putString("toolBarTitle", toolBarTitle);
            bundle.putBoolean("is_show_num", true);

            intent.putExtras(bundle);
        } else {
            return null;
        }
        return intent;
    }

    /**
     * Coupon, wallet, coin and VIP all follow the same rule: no current user gives the bare
     * getActivityClassName(4) action; otherwise the screen-specific action is set with its extras.
     */
    private static Intent buildCouponIntent() {
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            intent.setAction(AppConfig.getActivityClassName(10));
            Bundle bundle = new Bundle();
            bundle.putString("fragment_class_name", "com.u17.comic.phone.fragments.NewCouponFragment");
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Intent buildWalletIntent() {
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            intent.setAction(AppConfig.getActivityClassName(10));
            Bundle bundle = new Bundle();
            bundle.putString("fragment_class_name", "com.u17.comic.phone.fragments.WalletFragment");
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Coin and VIP share the activity from getActivityClassName(6) and differ only in ui_tag: 3
     * for coin, 0 for VIP.
     */
    private static Intent buildCoinIntent() {
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            intent.setAction(AppConfig.getActivityClassName(6));
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 3);
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Intent buildVipIntent() {
        Intent intent = new Intent();
        if (UserManager.getCurrentUser() == null) {
            intent.setAction(AppConfig.getActivityClassName(4));
        } else {
            intent.setAction(AppConfig.getActivityClassName(6));
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 0);
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Intent buildSignIntent() {
        Intent intent = new Intent();
        boolean canSign = AppConfig.getInstance().canSign();
        String signUrl = AppConfig.getInstance().getSignUrl();
        // When signing is off or the URL is empty, the returned Intent has no action. The caller
        // still tries to start it, and startIntent swallows any failure.
        if (canSign && !TextUtils.isEmpty(signUrl)) {
            if (UserManager.getCurrentUser() == null) {
                intent.setAction(AppConfig.getActivityClassName(4));
            } else {
                intent.setAction(AppConfig.getActivityClassName(2));
                intent.putExtra("html_toolbar_title", "签到");
                intent.putExtra("html_url", signUrl);
                intent.putExtra("html_has_toolbar", "true");
                intent.putExtra("html_toolbar_has_share", "false");
            }
        }
        return intent;
    }

    /**
     * Public helper that builds an Intent for the getActivityClassName(4) action with no extras.
     */
    public static Intent buildMainIntent() {
        final Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(4));
        return intent;
    }

    /**
     * Starts one Intent. isForPush reroutes the original map through sendPushIntent instead, and
     * in that case the built Intent and requestCode are ignored.
     */
    public static void startIntent(Context context, Map<String, String> maps, int type, boolean existActivity, boolean isForPush, Intent intent, int requestCode) {
        if (isForPush) {
            sendPushIntent(context, maps, type, false);
        } else {
            try {
                // setFlags replaces any flags already on the Intent, including CLEAR_TOP and
                // SINGLE_TOP added for type 37.
                if (!existActivity) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                }
                // A result is requested only when the code is non-negative and the context is an
                // Activity. Otherwise the code is dropped.
                if (requestCode >= 0 && context instanceof Activity) {
                    ((Activity)context).startActivityForResult(intent, requestCode);
                } else {
                    // Exceptions from starting, such as ActivityNotFoundException when no activity
                    // matches the action, are swallowed, so the call silently does nothing.
                    context.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void startIntentPair(Context context, Map<String, String> maps, int type, boolean isForPush, Intent[] intentPairs) {
        if (isForPush) {
            sendPushIntent(context, maps, type, false);
        } else {
            try {
                // Exceptions are caught and only printed, so a failed start leaves the user on the
                // current screen.
                context.startActivities(intentPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送推送消息
     *
     * @param context   上下文
     * @param maps      参数对列表
     * @param type      查询type
     * @param existTask 是否存在Activity
     */
    public static void sendPushIntent(Context context, Map<String, String> maps, int type, boolean existTask) {
        // An empty map sends nothing. The existTask argument is not read.
        if (CommonUtil.isEmptyMap(maps)) return;

        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(7));
        Bundle bundle = new Bundle();
        bundle.putInt("openType", type);
        // Every pair, including openType and comeFrom, is copied so the receiving screen can run
        // the same routing again from key_push.
        ArrayList<U17Map> mapList = new ArrayList<U17Map>();
        U17Map tempMap;
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            tempMap = new U17Map();
            tempMap.setKey(entry.getKey());
            tempMap.setVal(entry.getValue());
            mapList.add(tempMap);
        }
        bundle.putParcelableArrayList("key_push", mapList);
        intent.putExtra("push_bundle", bundle);
        // When AppConfig.hasLiveActivity is set, the Intent is started from the top activity of
        // ActivityStack with SINGLE_TOP. Otherwise it is started from the given context in a new
        // task.
        if (AppConfig.hasLiveActivity) {
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * The map must be non-empty, but only type 1 reads a value (rankType). Each branch targets the
     * activity from getActivityClassName(9) with a different load type.
     */
    public static Intent buildBoutiqueIntent(Map<String, String> maps, int type) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        //排行
        if (type == 1) {
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(9));
            Bundle bundle = new Bundle();
            bundle.putString("rankType", maps.get("rankType"));
            intent.putExtra("load_bundle", bundle);
            intent.putExtra(LOAD_TYPE_KEY, 8);
            return intent;
        } else if (type == 2) {
            //VIP
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(9));
            intent.putExtra(LOAD_TYPE_KEY, 6);
            return intent;
        } else if(type == 3){
            //订阅
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(9));
            intent.putExtra(LOAD_TYPE_KEY, 7);
            return intent;
        } else if (type == 4) {
            //分类
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(9));
            intent.putExtra(LOAD_TYPE_KEY, 4);
            return intent;
        } else{
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(9));
            intent.putExtra(LOAD_TYPE_KEY, 6);
            return intent;
        }
    }

    public static Intent buildSkinListIntent() {
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(16));
        return intent;
    }

    /**
     * skinId is parsed by DensityUtils.parseInt. Its result for missing or bad input is whatever
     * that helper returns.
     */
    public static Intent buildSkinDetailsIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(17));
        intent.putExtra("skin_id_tag", DensityUtils.parseInt(maps.get("skinId")));
        return intent;
    }

    /**
     * Missing or non-numeric ids become 0. Example: comicId=12, threadId=34 gives objectId 12,
     * threadId 34 and commentId 0, with skip type 1.
     */
    public static Intent buildCommentDetailsIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(18));

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", CommonUtil.parseLongOrDefault(maps.get("comicId"), 0));
        bundle.putLong("threadId", CommonUtil.parseLongOrDefault(maps.get("threadId"), 0));
        bundle.putLong("commentId", CommonUtil.parseLongOrDefault(maps.get("commentId"), 0));

        intent.putExtra("comic_detail_skip_type", 1);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Like buildCommentDetailsIntent but without commentId, and with skip type 5.
     */
    public static Intent buildComicDetailsIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(18));

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", CommonUtil.parseLongOrDefault(maps.get("comicId"), 0));
        bundle.putLong("threadId", CommonUtil.parseLongOrDefault(maps.get("threadId"), 0));

        intent.putExtra("comic_detail_skip_type", 5);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Same stacking as buildIntentPair, with the vote detail page in place of the comment page. It
     * is null unless comicId is positive.
     */
    private static Intent[] buildDetailsIntentPair(Map<String, String> maps, boolean existActivity) {
        Intent[] intentPairs = null;

        Intent intent2 = buildVoteDetailsIntent(maps);
        Intent intent1 = buildComicIntent(maps);

        if (intent2 != null && intent1 != null) {
            intentPairs = new Intent[] {intent1, intent2};
            if (!existActivity) {
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        return intentPairs;
    }

    /**
     * 构建投票详情
     */
    public static Intent buildVoteDetailsIntent(Map<String, String> maps) {
        // Uses the same extras as buildCommentDetailsIntent plus object_type, which may be null.
        // It shares skip type 1.
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(18));

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", CommonUtil.parseLongOrDefault(maps.get("comicId"), 0));
        bundle.putLong("threadId", CommonUtil.parseLongOrDefault(maps.get("threadId"), 0));
        bundle.putLong("commentId", CommonUtil.parseLongOrDefault(maps.get("commentId"), 0));
        bundle.putString("object_type", maps.get("object_type"));

        intent.putExtra("comic_detail_skip_type", 1);

        intent.putExtras(bundle);

        return intent;
    }

    public static Intent buildReadIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(19));

        // All three values go through DensityUtils.parseInt and are sent as top-level extras, not
        // in a bundle.
        intent.putExtra("chapter_id", DensityUtils.parseInt(maps.get("chapterId")));
        intent.putExtra("comic_id", DensityUtils.parseInt(maps.get("comicId")));
        intent.putExtra("imageIndex", DensityUtils.parseInt(maps.get("imageIndex")));

        return intent;
    }

    public static Intent buildReportIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(14));

        // name, content, comicId, imageId and reportPos are passed as raw strings. Only type is
        // parsed to an int.
        intent.putExtra("name", maps.get("name"))
        .putExtra("content", maps.get("content"))
        .putExtra("comicId", maps.get("comicId"))
        .putExtra("imageId", maps.get("imageId"))
        .putExtra("reportPos", maps.get("reportPos"))
        .putExtra("type", DensityUtils.parseInt(maps.get("type")));

        return intent;
    }

    public static Intent buildTodayIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;

        // todayType must be 1, 2 or 3; any other value, including a missing one (parsed as 0),
        // returns null.
        int todayType = CommonUtil.parseIntOrDefault(maps.get("todayType"), 0);

        if (todayType != 1 && todayType != 2 && todayType != 3) return null;

        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(13));
        Bundle bundle = new Bundle();
        // Type 1 sends fragment type 1 with the html id (0 if invalid) and the cover. Type 2 adds
        // neither a fragment type nor any bundle values.
        if (todayType == 1) {
            intent.putExtra("today_fragment_type", 1);

            int htmlId = CommonUtil.parseIntOrDefault(maps.get("htmlId"), 0);
            String cover = maps.get("cover");
            bundle.putInt("today_html_id", htmlId);
            bundle.putString("today_cover", cover);
        } else if (todayType == 3){
            intent.putExtra("today_fragment_type", 2);
            bundle.putString("html_url", maps.get("htmlUrl"));

            if ("true".equals(maps.get("canShare"))) {
                bundle.putString("html_toolbar_has_share", "true");
                bundle.putString("html_toolbar_share_title", maps.get("shareTitle"));
                bundle.putString("html_toolbar_share_cover", maps.get("shareCover"));
                bundle.putString("html_toolbar_share_content", maps.get("shareContent"));
                bundle.putString("html_toolbar_share_url", maps.get("shareUrl"));
            }
        }

        // The bundle is always attached, and it is empty for todayType 2.
        intent.putExtra("today_html_bundle", bundle);

        return intent;
    }

    /**
     * 外部链接跳转
     */
    public static Intent buildExternalUrlIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;
        Intent linkIntent = null;

        // The url pair is passed through InputValidator.addHttpPrefix before parsing. An empty
        // result gives null, so nothing opens.
        String desUrl = InputValidator.addHttpPrefix(maps.get("url"));
        if (!TextUtils.isEmpty(desUrl)) {
            linkIntent = new Intent();
            // ACTION_VIEW with the URI as data lets the system choose an app outside this one to
            // handle the link.
            linkIntent.setAction(Intent.ACTION_VIEW);
            linkIntent.setData(Uri.parse(desUrl));
        }

        return linkIntent;
    }

    /**
     * fromType 5 ignores the url pair and builds the URL from specialId and isComment. Other types
     * use the url pair directly. Each optional value falls back to a default when absent.
     */
    public static Intent buildWebIntent(Map<String, String> maps, int fromType) {
        if (CommonUtil.isEmptyMap(maps)) return null;

        String webUrl = "";
        if (!TextUtils.isEmpty(maps.get("url"))) {
            webUrl = maps.get("url");
        }

        String toolBarTitle = "";
        if (!TextUtils.isEmpty(maps.get("title"))) {
            toolBarTitle = maps.get("title");
        }

        String shareContent = "";
        if (!TextUtils.isEmpty(maps.get("description"))) {
            shareContent = maps.get("description");
        }

        String shareCover = "";
        if (!TextUtils.isEmpty(maps.get("cover"))) {
            shareCover = maps.get("cover");
        }

        // The toolbar defaults to "true", share defaults to "false" and URL encoding defaults to
        // "true". All are passed on as strings.
        String hasToolBar = "true";
        if (!TextUtils.isEmpty(maps.get("hasToolBar"))) {
            hasToolBar = maps.get("hasToolBar");
        }

        String hasShare = "false";
        if (!TextUtils.isEmpty(maps.get("canToolBarShare"))) {
            hasShare = maps.get("canToolBarShare");
        }

        String skipType = "";
        if (!TextUtils.isEmpty(maps.get("skipType"))) {
            skipType = maps.get("skipType");
        }

        String scShareCover = "";
        if (!TextUtils.isEmpty(maps.get("shareCover"))) {
            scShareCover = maps.get("shareCover");
        }

        String scShareTitle = "";
        if (!TextUtils.isEmpty(maps.get("shareTitle"))) {
            scShareTitle = maps.get("shareTitle");
        }

        String scShareContent = "";
        if (!TextUtils.isEmpty(maps.get("shareContent"))) {
            scShareContent = maps.get("shareContent");
        }

        String scShareUrl = "";
        if (!TextUtils.isEmpty(maps.get("shareUrl"))) {
            scShareUrl = maps.get("shareUrl");
        }

        String urlEncode = "true";
        if (!TextUtils.isEmpty(maps.get("encode"))) {
            urlEncode = maps.get("encode");
        }

        String fragmentName = "";
        // Example: specialId=8, isComment=1 gives ApiUrls.specialComicListUrl(8, 1). Non-numeric
        // values become 0, and no fragment name is set for this type.
        if (fromType == 5) {
            int spceialId = CommonUtil.parseIntOrDefault(maps.get("specialId"), 0);
            int isComment = CommonUtil.parseIntOrDefault(maps.get("isComment"), 0);
            webUrl = ApiUrls.specialComicListUrl(spceialId, isComment);
        } else {
            // URLs under a fixed cartoon prefix get the cartoon fragment, and that check comes
            // before skipType. skipType "1" selects the game fragment only when the prefix does
            // not match.
            if (webUrl.startsWith("https://m.comic.example/wap/cartoon/")) {
                fragmentName = "com.u17.comic.phone.fragments.CartoonHtmlFragment";
            } else {
                if (!TextUtils.isEmpty(skipType) && skipType.equals("1")) {
                    fragmentName = "com.u17.comic.phone.fragments.GameH5Fragment";
                }
            }
        }

        // This check runs after the type-5 rewrite, so a type-5 map without a url pair can still
        // open.
        if (TextUtils.isEmpty(webUrl)) {
            return null;
        }

        // On the isGoogleChannel build, any link with skipType "1" returns null, whatever its URL.
        if (AppConfig.isGoogleChannel && !TextUtils.isEmpty(skipType) && skipType.equals("1")) {
            return null;
        }

        Intent webIntent = new Intent();
        if (!TextUtils.isEmpty(fragmentName)) {
            webIntent.putExtra("html_fragment_name", fragmentName);
        }
        webIntent.putExtra("html_toolbar_title", toolBarTitle);
        webIntent.putExtra("html_url", webUrl);
        webIntent.putExtra("html_has_toolbar", hasToolBar);
        webIntent.putExtra("html_toolbar_has_share", hasShare);
        webIntent.putExtra("html_url_encode", urlEncode);
        // Each share field prefers its specific pair over a general one. Title falls back to
        // title, cover to cover, content to description, and URL to the page URL.
        if (TextUtils.isEmpty(scShareTitle)) {
            webIntent.putExtra("html_toolbar_share_title", toolBarTitle);
        } else {
            webIntent.putExtra("html_toolbar_share_title", scShareTitle);
        }
        if (TextUtils.isEmpty(scShareCover)) {
            webIntent.putExtra("html_toolbar_share_cover", shareCover);
        } else {
            webIntent.putExtra("html_toolbar_share_cover", scShareCover);
        }
        if (TextUtils.isEmpty(scShareContent)) {
            webIntent.putExtra("html_toolbar_share_content", shareContent);
        } else {
            webIntent.putExtra("html_toolbar_share_content", scShareContent);
        }
        if (TextUtils.isEmpty(scShareUrl)) {
            webIntent.putExtra("html_toolbar_share_url", webUrl);
        } else {
            webIntent.putExtra("html_toolbar_share_url", scShareUrl);
        }
        webIntent.setAction(AppConfig.getActivityClassName(2));

        return webIntent;
    }

    public static Intent buildComicIntent(Map<String, String> maps) {
        if (CommonUtil.isEmptyMap(maps)) return null;

        // A missing, non-numeric or non-positive comicId returns null. This also makes the
        // two-screen builders fail.
        int comicId = CommonUtil.parseIntOrDefault(maps.get("comicId"), 0);
        if (comicId <= 0) return null;

        String comeFrom = maps.get("comeFrom");
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(1));
        // The id is re-serialized from the parsed int, so "007" is sent as "7".
        intent.putExtra("comic_id", String.valueOf(comicId));
        // comeFrom comes from the pair that routeAdWithComeFrom appends. It is omitted when empty.
        if (!TextUtils.isEmpty(comeFrom)) {
            intent.putExtra("come_from", comeFrom);
        }
        return intent;
    }

    /**
     * Public helper that opens the activity from getActivityClassName(12) with is_intent_main set
     * and no tab position.
     */
    public static Intent buildCommunityIntent() {
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(12));
        intent.putExtra("is_intent_main", true);
        return intent;
    }

    public static Intent buildMainTabAtPosition(int tabPosition, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(AppConfig.getActivityClassName(12));
        intent.putExtra("is_intent_main", true);
        intent.putExtra("tab_position", tabPosition);

        if (bundle != null) {
            // The bundle key includes the position, so the target can tell bundles for different
            // tabs apart. Example: position 3 uses "tab_bundle_3".
            intent.putExtra("tab_bundle_" + tabPosition, bundle);
        }

        return intent;
    }

    /**
     * Returns 0 for any unknown or null name. HashMap allows a null key, so a null name simply
     * finds nothing.
     */
    public static int typeCodeOf(String code) {
        Integer typeCode = PAGE_TYPE_CODES != null ? PAGE_TYPE_CODES.get(code) : null;
        return typeCode == null ? 0 : typeCode;
    }

}
