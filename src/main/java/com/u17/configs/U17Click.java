/*
 * Holds the string keys used to name tracked events, each marked in its own comments as a click or
 * tracking point, grouped by screen: home page, comic detail, reader, user center, payment and
 * recharge, downloads, search and bookshelf. There are no methods and no state; every member is a
 * public static final String with a literal value. Most values are lower snake_case, and many end
 * in a _V3 or _V33 tag. A few end in an underscore and read as prefixes, and one small group holds
 * Chinese profile labels instead of keys.
 */
package com.u17.configs;

/**
 * Only static constants live here, so code reaches them by class name, such as U17Click.readOver.
 * Each field is a compile-time constant, so Java copies its value into every class that reads it.
 * A changed value therefore takes effect in another class only once that class is recompiled.
 */
public class U17Click {
    /**
     * The keys from here down to newSubscribe carry no version tag. Each value is its field name
     * in lower snake_case, so continueMonth gives continue_month and chapterPayDialog gives
     * chapter_pay_dialog. This field is the one exception: it holds just unknown.
     */
    public static final String unknownEvent = "unknown";

    public static final String readOver = "read_over";

    public static final String hpDingMore = "hp_ding_more";

    public static final String continueMonth = "continue_month";

    public static final String chapterPayDialog = "chapter_pay_dialog";

    public static final String userCenter = "user_center";

    public static final String message = "message";

    public static final String autoJump = "auto_jump";

    public static final String web = "web";

    public static final String actionDialog = "action_dialog";

    public static final String newSubscribe = "new_subscribe";

    /**
     * Many keys from here on follow one pattern: the field name in lower snake_case plus an
     * upper-case _V3 tag, so homePageHomepageClickV3 gives home_page_homepage_click_V3. Some comic
     * detail keys, such as comic_detail_avg_v3, end in a lower-case _v3 instead. The value is the
     * exact key, so copy it as written rather than rebuilding it from the field name.
     */
    public final static String homePageHomepageClickV3 = "home_page_homepage_click_V3";

    public final static String homePageSearchV3 = "home_page_search_V3";

    public final static String homePageBookShelfV3 = "home_page_book_shelf_V3";

    public final static String homePageGameV3 = "home_page_game_V3";

    /**
     * This top-tab key is separate from the untagged user_center key near the top of the class, so
     * neither can stand in for the other.
     */
    public final static String homePageUserCenterV3 = "home_page_user_center_V3";
    public final static String homePageTopSearchV3 = "home_page_top_search_V3";
    /**
     * The four home_page_new_*_click_V3 keys differ only in the tab word: recommend, vip,
     * subscribe or rank.
     */
    public final static String homePageNewRecommendClickV3 = "home_page_new_recommend_click_V3";
    public final static String homePageNewVipClickV3 = "home_page_new_vip_click_V3";
    public final static String homePageNewSubscribeClickV3 = "home_page_new_subscribe_click_V3";
    public final static String homePageNewRankClickV3 = "home_page_new_rank_click_V3";

    //--------------------首页 推荐---------------
    public final static String homePageRecommendSearchV3 = "home_page_recommend_search_V3";
    /**
     * The recommend-tab keys share the home_page_recommend_ prefix. The search key in this group
     * is distinct from homePageSearchV3 and homePageBoutiqueSearchV3.
     */
    public final static String homePageRecommendItemV3 = "home_page_recommend_item_V3";

    //--------------------首页 精选---------------
    public final static String homePageBoutiqueSearchV3 = "home_page_boutique_search_V3";
    public final static String homePageBoutiqueHeadGalleryV3 = "home_page_boutique_head_gallery_V3";
    /**
     * The value home_page_animation_V3 sits under the boutique heading but has no boutique word in
     * it.
     */
    public final static String homePageAnimationV3 = "home_page_animation_V3";


    /**
     * The value record_download_time has no version tag, unlike the V3 keys around it, so a lookup
     * by the _V3 suffix will not match it.
     */
    public static final String recordDownloadTime = "record_download_time";

    //--------------------获取评论详情---------------
    public final static String comicDetailCommentV3 = "comic_detail_comment_V3";

    //--------------------显示全部话---------------
    public final static String comicDetailShowAllChaptersV3 = "comic_detail_show_all_chapters_V3";
    //--------------------收起列表---------------
    public final static String comicDetailShrinkChaptersV3 = "comic_detail_shrink_chapters_V3";
    //--------------------您可能喜欢---------------
    public final static String comicDetailGuessLikeV3 = "comic_detail_guess_like_V3";

    //--------------------正序---------------
    public final static String comicDetailPositiveChapterOrderV3 = "comic_detail_positive_chapter_order_V3";
    //--------------------反序---------------
    public final static String comicDetailReverseChapterOrderV3 = "comic_detail_reverse_chapter_order_V3";

    //--------------------回复评论---------------
    public final static String comicDetailReplyCommentV3 = "comic_detail_reply_comment_V3";

    //--------------------作品AVG---------------
    public final static String comicDetailAvgV3 = "comic_detail_avg_v3";

    //--------------------显示作品详情界面---------------
    public final static String comicDetailShowDetailDialogV3 = "comic_detail_show_detail_dialog_v3";

    //--------------------点赞评论---------------
    public final static String comicDetailCommentLikeV3 = "comic_detail_comment_like_v3";

    //--------------------回复评论---------------
    public final static String comicDetailCommentReplyV3 = "comic_detail_comment_reply_v3";

    //--------------------查看全部回复---------------
    public final static String comicDetailCommentAllReplyV3 = "comic_detail_comment_all_reply_V3";

    //--------------------点击打开章节---------------
    public final static String comicDetailOpenChapterV3 = "comic_detail_open_chapter_V3";
    //--------------------点击开通成为vip---------------
    public final static String comicDetailOpenVipV3 = "comic_detail_open_vip_V3";

    //--------------------点击订阅话---------------
    public final static String comicDetailSubscribeChapterV3 = "comic_detail_subscribe_chapter_V3";

    //--------------------支付成功---------------
    public final static String comicDetailPaySuccessV3 = "comic_detail_pay_success_V3";

    //--------------------支付取消---------------
    public final static String comicDetailPayCancelV3 = "comic_detail_pay_cancel_V3";

//--------------------用户中心账号信息---------------
    //--------------------获取点击用户中心账号信息---------------
    public final static String userCenterAccountInfoV3 = "user_center_account_info_V3";

    //--------------------获取点击用户中心账号信息中的点券---------------
    public final static String userCenterAccountInfoTicketV3 = "user_center_account_info_ticket_V3";

    //--------------------获取点击用户中心账号信息中的优币---------------
    public final static String userCenterAccountInfoCoinV3 = "user_center_account_info_coin_V3";

    //--------------------获取点击用户中心账号信息中的阅读券---------------
    public final static String userCenterAccountInfoReadingTicketV3 = "user_center_account_info_reading_ticket_V3";

    //--------------------获取点击充值---------------
    public final static String myFillmoneyClickV3 = "my_fillmoney_click_V3";
    /**
     * This key and the next one drop the V3 tag even though they sit among the my_fillmoney keys.
     * Their values end in my_vip and my_yqb.
     */
    public final static String newUserCenterMyVip = "new_user_center_my_vip";
    public final static String newUserCenterMyYqb = "new_user_center_my_yqb";

    //--------------------获取点击充值页面参数---------------
    public final static String myFillmoneyRechargeTypeClickV3 = "my_fillmoney_recharge_type_click_V3";
    /**
     * This key pairs with myFillmoneyRechargeTypeClickV3 under the recharge-page heading; the two
     * values differ only in the word type versus count.
     */
    public final static String myFillmoneyRechargeCountClickV3 = "my_fillmoney_recharge_count_click_V3";


    //----------------首页标签页----------
    //签到
    public final static String homePageSignV3 = "home_page_sign_V3";

    //排行
    public final static String homePageRankingV3 = "home_page_ranking_V3";

    //特惠
    public final static String specialClickV3 = "special_click_V3";

    //----------------首页精选标签页----------
    //更多
    public final static String homePageBoutiqueMoreV3 = "home_page_boutique_more_V3";

    //点击拖拽
    public final static String homePageBoutiqueItemDraggingV3 = "home_page_boutique_item_dragging_V3";

    //免费书
    public final static String homePageBoutiqueFreeV3 = "home_page_boutique_free_V3";

    //----------------底部排行列表标签页----------
    //更多
    public final static String homePageBottomRankingV3 = "home_page_bottom_ranking_V3";

    //单个列表点击
    public final static String homePageBottomRankingSingleClickV3 = "home_page_bottom_ranking_single_click_V3";
    //项目
    public final static String homePageProjectClickV3 = "home_page_project_click_V3";

    //----------------游戏中心页----------
    //游戏页头部游戏图
    public final static String gamePageHeadGalleryV3 = "game_page_head_gallery_V3";

    //游戏页下载游戏
    public final static String gamePageDownloadV3 = "game_page_download_V3";

    //----------------首页漫画详情标签页----------
    //返回
    public final static String comicDetailBackV3 = "comic_detail_back_V3";

    //下载
    public final static String comicdetailDownloadClickV3 = "comicdetail_download_click_V3";

    //讨论
    public final static String comicdetailDiscussClickV3 = "comicdetail_discuss_click_V3";

    //投月票
    public final static String comicdetailMoonClickV3 = "comicdetail_moon_click_V3";

    //分享
    public final static String comicdetailShareClickV3 = "comicdetail_share_click_V3";

    //选集
    public final static String comicDetailReadSelectChapterV3 = "comic_detail_read_select_chapter_V3";

    //阅读历史
    public final static String comicDetailReadHistoryV3 = "comic_detail_read_history_V3";

    //收藏
    public final static String comicdetailCollectClickV3 = "comicdetail_collect_click_V3";

    //显示详细信息
    public final static String comicdetailShowDetailsClickV3 = "comicdetail_show_details_click_V3";

    //正序，反序
    public final static String comicdetailChapterOrderChangeClickV3 = "comicdetail_chapter_order_change_click_V3";

    //猜你喜欢
    public final static String comicdetailGuessLikeClickV3 = "comicdetail_guess_like_click_V3";


    //漫画详情各个view的打点
    public static final String comicDetailFavoriteV3 = "comic_detail_favorite_V3";

    /**
     * The value comic_detail_share_V3 is distinct from comicdetail_share_click_V3 declared above,
     * because the underscore in comic_detail and the extra click word make them two separate keys.
     * The same holds for comic_detail_download_V3 against comicdetail_download_click_V3.
     */
    public static final String comicDetailShareV3 = "comic_detail_share_V3";

    public static final String comicDetailDownloadV3 = "comic_detail_download_V3";

    /**
     * This is the catalog key of the comic detail page; the reader page has its own
     * read_page_catalog_V3.
     */
    public static final String comicDetailCatalogV3 = "comic_detail_catalog_V3";

    /**
     * The value homepage is a single untagged word, distinct from every home_page_ key.
     */
    public static final String homepage = "homepage";

//--------------------书架---------------
    //点击历史记录跳漫画详情
    public static final String bookShelfHistoryToComicDetailV3 = "book_shelf_history_to_comic_detail_V3";

//--------------------书架---------------
    //缓存
    public static final String bookShelfCacheV3 = "book_shelf_cache_V3";


//-------------------阅读按钮点击信息---------

    //点击放开
    public static final String readPageVentingOpenV3 = "read_page_venting_open_V3";

    //点击收起
    public static final String readPageVentingCloseV3 = "read_page_venting_close_V3";

    //点击分享
    public static final String readPageShareV3 = "read_page_share_V3";

    //点击吐槽
    public static final String readPageTocaoV3 = "read_page_tocao_V3";

    //点击吐槽开关-打开
    public static final String readPageTocaoOpenV3 = "read_page_tocao_open_V3";

    //点击吐槽开关-关闭
    public static final String readPageTocaoCloseV3 = "read_page_tocao_close_V3";

    //点击发表吐槽
    public static final String readPageTocaoPublishedV3 = "read_page_tocao_published_V3";

    //点击横屏
    public static final String readPageScreenOrientationLandscapeV3 = "read_page_screen_orientation_landscape_V3";

    //点击竖屏
    public static final String readPageScreenOrientationPortraitV3 = "read_page_screen_orientation_portrait_V3";


    //点击列表显示
    public static final String readPageTypeListV3 = "read_page_type_list_V3";

    //点击画廊显示
    public static final String readPageTypeGalleryV3 = "read_page_type_gallery_V3";

    //点击平衡模式
    public static final String readPageModeBalanceV3 = "read_page_mode_balance_V3";

    //点击极速模式
    public static final String readPageModeFastV3 = "read_page_mode_fast_V3";

    //点击屏幕亮度
    public static final String readPageLightPowerV3 = "read_page_light_power_V3";

    //点击目录
    public static final String readPageCatalogV3 = "read_page_catalog_V3";

    //点击返回
    public static final String readPageBackV3 = "read_page_back_V3";

    //点击屏幕中间
    public static final String readPageCenterClickV3 = "read_page_center_click_V3";

    //点击下一话
    public static final String readPageDownV3 = "read_page_down_V3";

    //点击上一话
    public static final String readPageUpV3 = "read_page_up_V3";

    //手势放大
    public static final String readPageGestureScaleZoomInV3 = "read_page_gesture_scale_zoom_in_V3";

    //手势缩小
    public static final String readPageGestureScaleZoomOutV3 = "read_page_gesture_scale_zoom_out_V3";

    //双击放大按钮
    public static final String readPageDoubleClickZoomInV3 = "read_page_double_click_zoom_in_V3";

    //双击缩小按钮
    public static final String readPageDoubleClickZoomOutV3 = "read_page_double_click_zoom_out_V3";

    //作品收藏
    public static final String readPageCollectionClickV3 = "read_page_collection_click_V3";




//--------------------用户中心---------------
    //点击成为vip的按钮
    public static final String myBecomevipClickV3 = "my_becomevip_click_V3";

    //点击订阅
    public static final String userCenterSubscriptionV3 = "user_center_subscription_V3";

    //点击账号信息
    public static final String myBackinfoClickV3 = "my_backinfo_click_V3";

    //点击消息
    public static final String myMessageClickV3 = "my_message_click_V3";

    //点击印章中心
    public static final String mySealImageClickV3 = "my_sealImage_click_V3";

    //点击签到
    public static final String userCenterCheckInV3 = "user_center_check_in_V3";

    //点击缓存
    public static final String userCenterCacheV3 = "user_center_cache_V3";

    //点击成为作者
    public static final String userCenterBecomeAuthorV3 = "user_center_become_author_V3";

    //点击关于
    public static final String myAboutClickV3 = "my_about_click_V3";

    //点击登录界面找回密码
    public static final String userCenterLoginFindPwdV3 = "user_center_login_find_pwd_V3";

    //点击vip续期
    public static final String userCenterVipRenewalV3 = "user_center_vip_renewal_V3";

    //点击连续包月开通
    public static final String userCenterOpenContinuityMonthlyV3 = "user_center_open_continuity_monthly_V3";
    //点击连续包月开通支付宝支付
    public static final String userCenterOpenContinuityMonthlyAliV3 = "user_center_open_continuity_monthly_ali_V3";
    //点击连续包月开通微信支付
    public static final String userCenterOpenContinuityMonthlyWxV3 = "user_center_open_continuity_monthly_wx_V3";

    //点击连续包月开通优币支付
    public static final String userCenterOpenContinuityMonthlyCoinV3 = "user_center_open_continuity_monthly_coin_V3";
    //点击连续包月关闭
    public static final String userCenterCloseContinuityMonthlyV3 = "user_center_close_continuity_monthly_V3";

    //点击设置
    public static final String userCenterSetting = "user_center_setting";
//--------------------开通成为vip---------------
    //获取点击开通成为vip信息
    public static final String newvipBecomevipClickV3 = "newvip_becomevip_click_V3";

//--------------------vip权限---------------
    //点击分享
    public static final String vipChapterPowerShareV3 = "vip_chapter_power_share_V3";

    //点击开通vip
    public static final String vipChapterPowerBecomeVipV3 = "vip_chapter_power_become_vip_V3";

    //点击关闭
    public static final String vipChapterPowerCancelV3 = "vip_chapter_power_cancel_V3";

//--------------------收藏---------------
    //点击单个漫画
    public static final String bookShelfFavoriteV3 = "book_shelf_favorite_V3";

    //编辑
    public static final String bookShelfFavoriteEditV3 = "book_shelf_favorite_edit_V3";

//--------------------历史---------------
    //点击单个漫画
    public static final String bookShelfHistoryV3 = "book_shelf_history_V3";

    //编辑
    public static final String bookShelfHistoryEditV3 = "book_shelf_history_edit_V3";

    //点击继续
    public static final String bookShelfHistoryContinueReadV3 = "book_shelf_history_continue_read_V3";

//------------------新vip------------
    public static final String newVip = "new_vip";

//------------------下载------------
    //全部开始下载
    public static final String downloadStartAllV3 = "download_start_all_V3";
    //全部暂停
    public static final String downloadPauseAllV3 = "download_pause_all_V3";

    /**
     * This is the per-item counterpart of downloadPauseAllV3, and the matching start key follows
     * on the next line.
     */
    public static final String downloadPauseOneV3 = "download_pause_one_V3";
    public static final String downloadStartOneV3 = "download_start_one_V3";
    //下载更多
    public static final String downloadDownloadMoreV3 = "download_download_more_V3";
    //删除全选
    public static final String downloadDeleteSelectAllV3 = "download_delete_select_all_V3";
    //删除
    public static final String downloadDeleteV3 = "download_delete_V3";

//------------------搜索页------------

    public static final String searchPageHistoryV3 = "search_page_history_V3";

    /**
     * This value differs from search_page_history_V3 only by the word clear, yet it is a separate
     * key.
     */
    public static final String searchPageClearHistoryV3 = "search_page_clear_history_V3";

    public static final String searchPageHotWordsV3 = "search_page_hot_words_V3";

    //单播推送前缀
    public static final String pushUnicastV3 = "push_unicast_V3_";

//点击 vip支付方式
    public final static String payVipWayCoin = "pay_vip_way_coin";
    /**
     * Each pay_vip_way_ key ends in a method word (coin, qq, wx or ali) and carries no version
     * tag.
     */
    public final static String payVipWayQq = "pay_vip_way_qq";
    public final static String payVipWayWx = "pay_vip_way_wx";
    public final static String payVipWayAli = "pay_vip_way_ali";
    /**
     * The value ends in an underscore, so it reads as a prefix, like pushUnicastV3. Appending 12,
     * for example, gives pay_vip_length_12.
     */
    public final static String payVipLength = "pay_vip_length_";


//付费模块打点
    //使用券购买单章内容
    public static final String paySubscribeComicWithTicket = "pay_subscribe_comic_with_ticket";

    //购买vip:
    //自动续费
    public static final String payVipAutoPayV3 = "pay_vip_auto_pay_v3";
    //普通购买
    public static final String payOpenVipV3 = "pay_open_vip_v3";



//    支付宝支付异常日志事件
    public static  final String v3MineChargeChannelZfbauto = "v3_mine_charge_channel_zfbauto";
    /**
     * The Zfb keys share the v3_mine_charge_channel_ prefix with the Wx keys below and the Qq keys
     * further down. Every channel has a plain key and an error key, and Zfb and Wx also have an
     * auto key.
     */
    public static final String v3MineChargeChannelZfb="v3_mine_charge_channel_zfb";
    public static final String v3MineChargeChannelZfberror="v3_mine_charge_channel_zfberror";
    /**
     * The Wx and Qq siblings of this key are v3WxWaitContinueClick and v3QqWaitContinueClick
     * further down. Those two channels also have wait-back keys, which this group does not.
     */
    public static final String v3ZfbWaitContinueClick="v3_zfb_wait_continue_click";

//  微信支付异常日志事件
    public static final String v3MineChargeChannelWxauto="v3_mine_charge_channel_wxauto";
    public static  final String v3MineChargeChannelWx="v3_mine_charge_channel_wx";
    public static final String v3MineChargeChannelWxerror="v3_mine_charge_channel_wxerror";

    //阅读打点
    public static final String readPageAdClickV3 = "read_page_ad_click_V3";
    //购买印章
    public static final String readPageBuySealPicClickV3 = "read_page_buy_seal_pic_click_V3";
    //喜欢印章点击
    public static final String readPageLikeSealPicClickV3 = "read_page_like_seal_pic_click_V3";
    //不喜欢印章
    public static final String readPageHateSealPicClickV3 = "read_page_hate_seal_pic_click_V3";
    //保存印章
    public static final String readPageSaveSealPicClickV3 = "read_page_save_seal_pic_click_V3";

//漫画详情 购买
    public static final String v3ComicdetailsBuysingleClick="v3_comicdetails_buysingle_click";
    /**
     * The buy keys come in click, fail and success triplets, buysingle for one chapter and buyall
     * for the whole work, and both share this shape.
     */
    public static final String v3ComicdetailsBuysingleFail="v3_comicdetails_buysingle_fail";
    public static final String v3ComicdetailsBuysingleSuccess="v3_comicdetails_buysingle_success";
    public static final String v3ComicdetailsBuyallClick="v3_comicdetails_buyall_click";
    public static final String v3ComicdetailsBuyallFail="v3_comicdetails_buyall_fail";
    public static final String v3ComicdetailsBuyallSuccess="v3_comicdetails_buyall_success";
    /**
     * The gobuy, becomevip, Subscribevip and ticketvip keys are click keys only, with no fail or
     * success partner.
     */
    public static final String v3ComicdetailsGobuyClick="v3_comicdetails_gobuy_click";
    public static final String v3ComicdetailsBecomevipClick="v3_comicdetails_becomevip_click";
    /**
     * The value keeps an upper-case S in Subscribevip. Matching by string is case-sensitive, so
     * the all-lower-case spelling would be a different key.
     */
    public static final String v3ComicdetailsSubscribevipClick="v3_comicdetails_Subscribevip_click";
    public static final String v3ComicdetailsTicketvipClick="v3_comicdetails_ticketvip_click";

//  阅读完成页月票
    public static final String readCompleteTicketV3="read_complete_ticket_V3";
//    阅读完成页收藏
    public static final String readCompleteFavoriteV3="read_complete_favorite_V3";
//    阅读完成页推荐
    public static final String readCompleteRecommendV3="read_complete_recommend_V3";
//  阅读完成页AVG
    public static final String readCompleteAvgV3="read_complete_avg_V3";
//  分类条目点击
    public static final String classifyItemClickV3="classify_item_click_V3";
//    排行页选中
    public static final String rankingPageSelectedV3="ranking_page_selected_V3";
//  特惠条目点击
    public static final String specialItemClickV3="special_item_click_V3";
//    特惠漫画点击
    public static final String specialComicClickV3="special_comic_click_V3";
    //点击特惠活动
    public static final String specialActivityClickV3="special_activity_click_V3";

    //点击特惠标签
    public static final String specialDimensionClickV3="special_dimension_click_V3";
    //下载全选
    public static final String downloadSelectAllV3="download_select_all_V3";
//  new_vip更多
    public static final String newVipMore="new_vip_more";


    //----------------用户画像标签----------
    public static final String profileBaseInfo = "用户基础信息";
    /**
     * Like profileBaseInfo above and the three fields after it, this holds a Chinese label rather
     * than a snake_case key. These five are the only values of that kind in the class.
     */
    public static final String profileGender = "性别";
    public static final String profileAge = "年龄";
    public static final String profileConstellation = "星座";
    public static final String profileUserName = "用户名称";


    /**
     * The fail, success and click keys share the v3_finework_read_solutions_ prefix. The click
     * key, two lines down, is the one described by its comment.
     */
    public static final String v3FineworkReadSolutionsFail = "v3_finework_read_solutions_fail";

    public static final String v3FineworkReadSolutionsSuccess="v3_finework_read_solutions_success";
    //敬请期待页面点击
    public static final String v3FineworkReadSolutionsClick="v3_finework_read_solutions_click";

    public static final String sealImageComicDetailOpenV3="sealImage_comic_detail_open_V3";

    public static final String sealImageComicDetailCloseV3="sealImage_comic_detail_close_V3";

    /**
     * This one key names both close and open; there is no separate key for each.
     */
    public static  final String sealImageCloseOpenSuccessV3="sealImage_close_open_success_V3";

    public static  final String sealImageShareV3="sealImage_share_V3";


//数据用户画像相关

    //用户信息点击
    public static final String userInformationClickV3="user_information_click_V3";

    //性别点击
    public static final String  userGenderClickV3="user_gender_click_V3";

    //年龄点击
    public static final String userAgeClickV3="user_age_click_V3";

    //星座点击
    public static final String userConstellationClickV3="user_constellation_click_V3";

    //生日点击
    public static final String userBirthdayClickV3="user_birthday_click_V3";

//    修改手机号点击
    public static final String userModifyMobileNumClickV3="user_modify_mobile_num_click_V3";
//    h5内来源于漫画详情页点击
    public static final String h5ComicDetailClickV3="h5_comic_detail_click_V3";
//    消息列表点击
    public static final String userMessageManualTaskV3="user_message_manual_task_V3";
    /**
     * These two values form an untagged open/close pair that differs only in the last word.
     */
    public static final String autoSubscribeOpen="auto_subscribe_open";
    public static final String autoSubscribeClose="auto_subscribe_close";
    public static final String firstPageAd="first_page_ad";
    /**
     * The chapter_download_list_page keys use a _V33 tag, not _V3, so they are separate from any
     * V3 key with the same stem. The pay-related keys of this page follow further down.
     */
    public static final String chapterDownloadListPageOrderReverseV33="chapter_download_list_page_order_reverse_V33";
    public static final String chapterDownloadListPageOrderNormalV33="chapter_download_list_page_order_normal_V33";
    public static final String chapterDownloadListPageDownloadV33="chapter_download_list_page_download_V33";

    /**
     * The Qq channel has a plain and an error key but no auto key, unlike Zfb and Wx above.
     */
    public static final String v3MineChargeChannelQq = "v3_mine_charge_channel_qq";

    public static final String v3MineChargeChannelQqerror="v3_mine_charge_channel_qqerror";

    public static final String v3WxWaitBackClick="v3_wx_wait_back_click";

    public static final String v3WxWaitContinueClick="v3_wx_wait_continue_click";

    public static final String v3QqWaitBackClick="v3_qq_wait_back_click";

    public static final String v3QqWaitContinueClick="v3_qq_wait_continue_click";

    /**
     * These two keys differ only in the middle word, appoint versus other, and neither names a
     * payment channel.
     */
    public static final String v3FillmoneyAppointClick="v3_fillmoney_appoint_click";

    public static final String v3FillmoneyOtherClick="v3_fillmoney_other_click";


    /**
     * Each of the three channels (zfb, wx and qq) has the same five v3_fillmoney_ keys: click,
     * sucess, fail, wait_back_click and wait_continue_click. They are declared in that order.
     */
    public static final String v3FillmoneyZfbClick="v3_fillmoney_zfb_click";

    /**
     * The value is spelled sucess, matching the field name, as are the Wx and Qq counterparts. A
     * text search for success will not find these three keys.
     */
    public static final String  v3FillmoneyZfbSucess="v3_fillmoney_zfb_sucess";

    public static final String v3FillmoneyZfbFail="v3_fillmoney_zfb_fail";
    public static final String v3FillmoneyZfbWaitBackClick = "v3_fillmoney_zfb_wait_back_click";
    public static final String v3FillmoneyZfbWaitContinueClick = "v3_fillmoney_zfb_wait_continue_click";
    public static final String v3FillmoneyWxClick = "v3_fillmoney_wx_click";
    public static final String v3FillmoneyWxSucess ="v3_fillmoney_wx_sucess";
    public static final String v3FillmoneyWxFail ="v3_fillmoney_wx_fail";
    public static final String v3FillmoneyWxWaitBackClick = "v3_fillmoney_wx_wait_back_click";

    public static final String v3FillmoneyWxWaitContinueClick="v3_fillmoney_wx_wait_continue_click";

    public static final String v3FillmoneyQqClick = "v3_fillmoney_qq_click";
    public static final String v3FillmoneyQqSucess = "v3_fillmoney_qq_sucess";
    public static  final String v3FillmoneyQqFail= "v3_fillmoney_qq_fail";
    public static final String v3FillmoneyQqWaitBackClick = "v3_fillmoney_qq_wait_back_click";
    public static final String v3FillmoneyQqWaitContinueClick = "v3_fillmoney_qq_wait_continue_click";
    /**
     * The comic_info_ keys cover the other-works section, its items and the detail entry. They are
     * distinct from the comic_detail_ and comicdetail_ keys.
     */
    public static final String comicInfoOtherWorkV3="comic_info_other_work_V3";
    public static final String comicInfoDetailV3="comic_info_detail_V3";
    public static final String comicInfoOtherWorkItemClickV3="comic_info_other_work_item_click_V3";
    /**
     * This key has no tag; newRankMore further down extends it to new_rank_more.
     */
    public static final String newRank = "new_rank";


    /**
     * These are pay-flow keys of the chapter download list, carrying the same _V33 tag as the
     * ordering and download keys declared earlier.
     */
    public static final String chapterDownloadListPageSubscribeChapterV33="chapter_download_list_page_subscribe_chapter_V33";
    public static final String chapterDownloadListPageVipChapterV33="chapter_download_list_page_vip_chapter_V33";
    public static final String chapterDownloadListPagePaySuccessV33="chapter_download_list_page_pay_success_V33";
    public static final String chapterDownloadListPagePayBackV33="chapter_download_list_page_pay_back_V33";


    //----------------专题feed流----------

//新版精选comiclist，list更多
    public static final String newBoutiqueComiclistMoreV3="new_boutique_comiclist_more_V3";

//新版排行 更多
    public static final String newRankComiclistMoreV3="new_rank_comiclist_more_V3";

 //新版vip 更多
    public static final String newVipComiclistMoreV3="new_vip_comiclist_more_V3";

//新版精选 主题list_more
     public static final String newBoutiqueSpeciallistMoreV3="new_boutique_speciallist_more_V3";

//新版精选 子模块条目点击
     public static final String newBoutiqueSpeciallistitemClickV3="new_boutique_speciallistitem_click_V3";


//新版精选 漫画list更多
    public static final String newBoutiqueCartoonlistMoreV3="new_boutique_cartoonlist_more_V3";

//新版精选 漫画list条目点击
    public static final String newBoutiqueCartoonlistitemClickV3="new_boutique_cartoonlistitem_click_V3";


//新版精选漫画封面点击
    public static final String newBoutiqueComicdetailClickV3="new_boutique_comicdetail_click_V3_";


    /**
     * Like newBoutiqueComicdetailClickV3 above, this value ends in an underscore after the tag, so
     * it reads as a prefix. Appending 5, for example, gives new_rank_comicdetail_click_V3_5.
     */
    public static final String newRankComicdetailClickV3="new_rank_comicdetail_click_V3_";

    /**
     * This is the vip counterpart of the two prefix keys above and has the same trailing
     * underscore.
     */
    public static final String newVipComicdetailClickV3="new_vip_comicdetail_click_V3_";

//顶部搜索结果更多
    public static final String newSearchTopTabMoreV3="new_search_top_tab_more_V3";

//    顶部tab栏点击
    public static final String newSearchTopTabComiclistSelectV3="new_search_top_tab_comiclist_select_V3";

//底部更多
    public static final String newSearchBottomComiclistMoreV3="new_search_bottom_comiclist_more_V3";

//底部tab
    public static final String newRankTabComiclistSelectV3="new_rank_tab_comiclist_select_V3";

//排行榜下拉条目选择
    public static final String newComiclistSpinnerItemSelectV3="new_comiclist_spinner_item_select_V3";

//分类编辑
    public static final String classifyGridEditV3="classify_grid_edit_V3";





    /**
     * The keys from here to the end are short untagged names. Several, such as download, history
     * and read, are single words, so a text search for them also hits the many longer keys that
     * contain the same word.
     */
    public static final String newRankMore = "new_rank_more";
    public static final String hpVipMore = "hp_vip_more";
    public static final String hpTopVipTab = "hp_top_vip_tab";
    public static final String history = "history";
    public static final String favourite = "favourite";
    public static final String download = "download";
    public static final String downloadList = "download_list";
    public static final String comicDetails="comic_details";
    public static final String chapterDownload = "chapter_download";
    public static final String vipChapter = "vip_chapter";
    public static final String monthlyTicket = "monthly_ticket";
    public static final String givePresent = "give_present";
    public static final String allChapterList = "all_chapter_list";
    public static final String read = "read";
    public static final String mine = "mine";
    public static final String searchClassify = "search_classify";
    public static final String coupon = "coupon";
    public static final String authorComics = "author_comics";

    /**
     * The value is spelled pictrue, as in the field name, so a search for picture will not find
     * it.
     */
    public static final String sealPictrue = "seal_pictrue";
    public static final String yaoqibiYuepiao = "yaoqibi_yuepiao";
    /**
     * Together with hpTopVipTab above, this forms a pair of hp_top_*_tab keys that differ only in
     * the middle word.
     */
    public static final String hpTopDingTab = "hp_top_ding_tab";
}
