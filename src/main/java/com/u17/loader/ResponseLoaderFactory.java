/*
 * Builds Volley loaders that parse server JSON with Gson into a BaseRespons wrapper around a
 * payload type. A static registry maps each payload class to a prepared TypeToken. The static
 * initializer fills that registry once and then creates the shared Gson instance. A caller passes
 * a URL and a payload class to createLoader or createTaskLoader, which look the class up and hand
 * the matching token and the shared Gson to a new loader. A class with no entry throws when
 * LogUtils.isDebug is set and yields a null loader otherwise, so every payload type must be
 * registered here before anyone requests it.
 */
package com.u17.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.AVGData;
import com.u17.loader.entitys.AVGPayResultData;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.BookListDetailsReturnData;
import com.u17.loader.entitys.BookListEntity;
import com.u17.loader.entitys.BookListOptReturnData;
import com.u17.loader.entitys.BookListReturnData;
import com.u17.loader.entitys.BookPriceRD;
import com.u17.loader.entitys.BoutiqueColumnChangeRD;
import com.u17.loader.entitys.BoutiqueColumnItem;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.BuyTimedReadingEntity;
import com.u17.loader.entitys.ClassifyEditGridRD;
import com.u17.loader.entitys.ClassifyFeedBackReturnData;
import com.u17.loader.entitys.ClassifyGridReturnData;
import com.u17.loader.entitys.ClassifyHotSearchItem;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.ClassifySearchingHotRD;
import com.u17.loader.entitys.CoinRecordReturnData;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicCommentReplyRD;
import com.u17.loader.entitys.ComicNoticeReturnData;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.ComicTypeOfPieceRD;
import com.u17.loader.entitys.ComicTypeOfRankingRD;
import com.u17.loader.entitys.ComicTypeOfSpecialRD;
import com.u17.loader.entitys.CommentDetailsRD;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.CommentRD;
import com.u17.loader.entitys.CommentResultReturnData;
import com.u17.loader.entitys.CommonArgueMapData;
import com.u17.loader.entitys.CommunityCommentDetailsRD;
import com.u17.loader.entitys.ConsumptionReturnData;
import com.u17.loader.entitys.CouponReturnData;
import com.u17.loader.entitys.CouponTotalReturnData;
import com.u17.loader.entitys.DeleteCommentOrReplyRD;
import com.u17.loader.entitys.DeviceInfoAddRD;
import com.u17.loader.entitys.DeviceListReturnData;
import com.u17.loader.entitys.FavoriteComic;
import com.u17.loader.entitys.FavoriteDate;
import com.u17.loader.entitys.FavoriteOperateReturnData;
import com.u17.loader.entitys.FavoriteRecommendRD;
import com.u17.loader.entitys.GiftLastMonthRankData;
import com.u17.loader.entitys.GiftPreData;
import com.u17.loader.entitys.GiftRankListRD;
import com.u17.loader.entitys.GiftResultData;
import com.u17.loader.entitys.GlobalNoticeReturnData;
import com.u17.loader.entitys.GlobeDialogEntity;
import com.u17.loader.entitys.HttpDnsParams;
import com.u17.loader.entitys.MobileOrderResult;
import com.u17.loader.entitys.MobileVIPAD;
import com.u17.loader.entitys.MyVoteReturnData;
import com.u17.loader.entitys.NetReadRecordItem;
import com.u17.loader.entitys.NewBoutiqueReturnData;
import com.u17.loader.entitys.NewGuessLikeRD;
import com.u17.loader.entitys.NewLaunchRD;
import com.u17.loader.entitys.NewRankReturnData;
import com.u17.loader.entitys.NewSubscribeReturnData;
import com.u17.loader.entitys.NewVipReturnData;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.loader.entitys.PayOrderResult;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.PhoneCodeRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.PushSettingEntity;
import com.u17.loader.entitys.RankingTypeReturnData;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.ReadRecommendList;
import com.u17.loader.entitys.RefreshPayResult;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.loader.entitys.RewardHintItem;
import com.u17.loader.entitys.SealImageCloseReturnData;
import com.u17.loader.entitys.SealImageComicReturnData;
import com.u17.loader.entitys.SealImageOpenReturnData;
import com.u17.loader.entitys.ShareImageQR;
import com.u17.loader.entitys.SignInfoData;
import com.u17.loader.entitys.SkinDetailInfoEntity;
import com.u17.loader.entitys.SkinManagerListRD;
import com.u17.loader.entitys.SubscribeColumnChangeRD;
import com.u17.loader.entitys.SubscribeComicReturnData;
import com.u17.loader.entitys.SubscribeReturnData;
import com.u17.loader.entitys.SupportTucaoData;
import com.u17.loader.entitys.TodayCommentData;
import com.u17.loader.entitys.TodayHtmlRD;
import com.u17.loader.entitys.TodayRD;
import com.u17.loader.entitys.TodayReplyCommentData;
import com.u17.loader.entitys.TucaoCommitCount;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.loader.entitys.U17SimpleRD;
import com.u17.loader.entitys.UnregistionCheckEntity;
import com.u17.loader.entitys.UpdateRD;
import com.u17.loader.entitys.UpdateRemindData;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.entitys.UserMessageReturnData;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.entitys.VentEntity;
import com.u17.loader.entitys.VerifyEntity;
import com.u17.loader.entitys.VipColumnChangeRD;
import com.u17.loader.entitys.VipRechargeRecordRD;
import com.u17.loader.entitys.VivoUserInfoData;
import com.u17.loader.entitys.VoteTicketData;
import com.u17.loader.entitys.VoucherExchangeEntity;
import com.u17.loader.entitys.VoucherGiftData;
import com.u17.loader.entitys.VoucherTotalData;
import com.u17.loader.entitys.WeekDayRD;
import com.u17.loader.entitys.addresmanage.AddressListItemEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentDetailsRD;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentRD;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.detailmodel.BookSoundRD;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentRD;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentResultData;
import com.u17.loader.entitys.bookread.workermodel.BookCoverItemEntity;
import com.u17.loader.entitys.bookread.workermodel.BookCreateEntity;
import com.u17.loader.entitys.bookread.workermodel.BookTypeEntity;
import com.u17.loader.entitys.bookread.workermodel.BookWorkerDetailEntity;
import com.u17.loader.entitys.bookread.workermodel.ChapterListItemEntity;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.entitys.comic.SealPictureLikeEntity;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.loader.entitys.community.CommunityCommentResultReturnData;
import com.u17.loader.entitys.community.CommunityDetailCommentRD;
import com.u17.loader.entitys.community.CommunityDetailEntity;
import com.u17.loader.entitys.community.CommunityHomepageEntity;
import com.u17.loader.entitys.community.CommunityHomepageListRD;
import com.u17.loader.entitys.community.CommunityListRD;
import com.u17.loader.entitys.community.CommunityReleaseReturn;
import com.u17.loader.entitys.community.CommunityReleaseTag;
import com.u17.loader.entitys.community.CommunitySearchDynamicRD;
import com.u17.loader.entitys.community.CommunitySearchUserRD;
import com.u17.loader.entitys.community.FansAndFollowRD;
import com.u17.loader.entitys.community.Tag;
import com.u17.loader.entitys.giftDialog.GiftDialogData;
import com.u17.models.AdConfigReturnData;
import com.u17.models.FrozenDayData;
import com.u17.models.TabItemEntity;
import com.u17.models.UserReturnData;
import com.u17.utils.LogUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 网络请求Loader 工厂类
 */
public class ResponseLoaderFactory {

    /**
     * Shared Gson used by every loader this factory creates. It stays null until initGson sets it
     * during class initialization and is never reset afterwards, so all parsing goes through one
     * instance built with default settings.
     */
    private static Gson gson;

    /**
     * Registry from a payload class to the full response type, which is either BaseRespons<X> or
     * BaseRespons<List<X>>. The key alone selects the shape, so one class cannot be registered
     * both ways: putting a key that is already present replaces its earlier token. Static field
     * initializers run in textual order, so this map exists before the static block below fills
     * it. ConcurrentHashMap lets loaders be created from any thread, but it rejects null keys, so
     * a null dataType passed to get throws NullPointerException. The raw types mean nothing checks
     * that a token actually matches its key.
     */
    private static ConcurrentHashMap<Class, TypeToken> typeTokens = new ConcurrentHashMap();

    static {
        // Each token is an anonymous TypeToken subclass. The empty braces keep the generic
        // argument past erasure, so Gson can read the full parameterized type, here
        // BaseRespons<MyVoteReturnData>, from the subclass's superclass at runtime. A plain new
        // TypeToken without a subclass could not carry it. The entries before the list section
        // parse the payload as a single JSON object of the key class.
        typeTokens.put(MyVoteReturnData.class, new TypeToken<BaseRespons<MyVoteReturnData>>() {});

        typeTokens.put(CommentRD.class, new TypeToken<BaseRespons<CommentRD>>() {});

        typeTokens.put(CommentDetailsRD.class, new TypeToken<BaseRespons<CommentDetailsRD>>() {});

        typeTokens.put(ComicRealtimeReturnData.class, new TypeToken<BaseRespons<ComicRealtimeReturnData>>() {});

        typeTokens.put(ComicStaticReturnData.class, new TypeToken<BaseRespons<ComicStaticReturnData>>() {});

        typeTokens.put(RankingTypeReturnData.class, new TypeToken<BaseRespons<RankingTypeReturnData>>() {});

        typeTokens.put(ClassifyGridReturnData.class, new TypeToken<BaseRespons<ClassifyGridReturnData>>() {});

        typeTokens.put(ClassifySearchingHotRD.class, new TypeToken<BaseRespons<ClassifySearchingHotRD>>() {});

        typeTokens.put(ComicTypeOfPieceRD.class, new TypeToken<BaseRespons<ComicTypeOfPieceRD>>() {});

        typeTokens.put(ComicTypeOfGeneralRD.class, new TypeToken<BaseRespons<ComicTypeOfGeneralRD>>() {});

        typeTokens.put(ComicTypeOfSpecialRD.class, new TypeToken<BaseRespons<ComicTypeOfSpecialRD>>() {});

        typeTokens.put(SubscribeReturnData.class, new TypeToken<BaseRespons<SubscribeReturnData>>() {});

        typeTokens.put(FavoriteDate.class, new TypeToken<BaseRespons<FavoriteDate>>() {});

        typeTokens.put(PayOrderResult.class, new TypeToken<BaseRespons<PayOrderResult>>() {});

        typeTokens.put(VIPMonthListResult.class, new TypeToken<BaseRespons<VIPMonthListResult>>() {});

        typeTokens.put(RefreshPayResult.class, new TypeToken<BaseRespons<RefreshPayResult>>() {});

        // Registering Object.class lets a caller ask for an untyped payload. With Object as the
        // declared type, Gson builds plain maps, lists, strings, numbers and booleans from the
        // JSON instead of a model class, so the caller must cast or inspect what it gets back.
        typeTokens.put(Object.class, new TypeToken<BaseRespons<Object>>() {});

        typeTokens.put(ComicCommentRD.class,new TypeToken<BaseRespons<ComicCommentRD>>(){});

        typeTokens.put(ComicCommentReplyRD.class,new TypeToken<BaseRespons<ComicCommentReplyRD>>(){});

        typeTokens.put(VoteTicketData.class,new TypeToken<BaseRespons<VoteTicketData>>(){});

        typeTokens.put(PassportInfoResult.class,new TypeToken<BaseRespons<PassportInfoResult>>(){});

        // Keys come from more than one package (entitys, models and their subpackages), but lookup
        // uses only the Class object, so the package does not matter as long as the imported class
        // is the one callers pass in.
        typeTokens.put(UserReturnData.class,new TypeToken<BaseRespons<UserReturnData>>(){});

        typeTokens.put(U17SimpleRD.class,new TypeToken<BaseRespons<U17SimpleRD>>(){});

        typeTokens.put(TucaoCommitCount.class,new TypeToken<BaseRespons<TucaoCommitCount>>(){});

        typeTokens.put(BoutiqueReturnData.class,new TypeToken<BaseRespons<BoutiqueReturnData>>(){});

        typeTokens.put(NewBoutiqueReturnData.class,new TypeToken<BaseRespons<NewBoutiqueReturnData>>(){});

        typeTokens.put(NewVipReturnData.class,new TypeToken<BaseRespons<NewVipReturnData>>(){});

        typeTokens.put(NewRankReturnData.class,new TypeToken<BaseRespons<NewRankReturnData>>(){});

        typeTokens.put(NewSubscribeReturnData.class,new TypeToken<BaseRespons<NewSubscribeReturnData>>(){});

        typeTokens.put(OnLineShareRD.class,new TypeToken<BaseRespons<OnLineShareRD>>(){});

        typeTokens.put(UpdateRD.class,new TypeToken<BaseRespons<UpdateRD>>(){});

        typeTokens.put(ChapterInfo.class,new TypeToken<BaseRespons<ChapterInfo>>(){});

        typeTokens.put(FavoriteOperateReturnData.class,new TypeToken<BaseRespons<FavoriteOperateReturnData>>(){});

        typeTokens.put(PayWayRD.class,new TypeToken<BaseRespons<PayWayRD>>(){});

        typeTokens.put(PhoneCodeRD.class,new TypeToken<BaseRespons<PhoneCodeRD>>(){});

        typeTokens.put(MobileVIPAD.class,new TypeToken<BaseRespons<MobileVIPAD>>(){});

        typeTokens.put(PrePayRefreshUserData.class,new TypeToken<BaseRespons<PrePayRefreshUserData>>(){});

        typeTokens.put(ChapterAdEntity.class,new TypeToken<BaseRespons<ChapterAdEntity>>(){});

        typeTokens.put(SealPictureLikeEntity.class,new TypeToken<BaseRespons<SealPictureLikeEntity>>(){});

        typeTokens.put(SealPictureEntity.class,new TypeToken<BaseRespons<SealPictureEntity>>(){});

        typeTokens.put(SubscribeComicReturnData.class,new TypeToken<BaseRespons<SubscribeComicReturnData>>(){});

        typeTokens.put(ClassifyFeedBackReturnData.class,new TypeToken<BaseRespons<ClassifyFeedBackReturnData>>(){});

        typeTokens.put(SealImageComicReturnData.class,new TypeToken<BaseRespons<SealImageComicReturnData>>(){});

        typeTokens.put(SealImageOpenReturnData.class,new TypeToken<BaseRespons<SealImageOpenReturnData>>(){});

        typeTokens.put(SealImageCloseReturnData.class,new TypeToken<BaseRespons<SealImageCloseReturnData>>(){});

        typeTokens.put(UserMessageReturnData.class,new TypeToken<BaseRespons<UserMessageReturnData>>(){});

        typeTokens.put(UserMessageCountReturnData.class,new TypeToken<BaseRespons<UserMessageCountReturnData>>(){});

        typeTokens.put(ComicPriceRD.class,new TypeToken<BaseRespons<ComicPriceRD>>(){});

        typeTokens.put(CouponReturnData.class,new TypeToken<BaseRespons<CouponReturnData>>(){});

        typeTokens.put(VoucherExchangeEntity.class,new TypeToken<BaseRespons<VoucherExchangeEntity>>(){});

        typeTokens.put(GlobeDialogEntity.class,new TypeToken<BaseRespons<GlobeDialogEntity>>(){});

        typeTokens.put(FrozenDayData.class,new TypeToken<BaseRespons<FrozenDayData>>(){});

        typeTokens.put(GiftPreData.class,new TypeToken<BaseRespons<GiftPreData>>(){});

        typeTokens.put(GiftResultData.class,new TypeToken<BaseRespons<GiftResultData>>(){});

        typeTokens.put(NewLaunchRD.class,new TypeToken<BaseRespons<NewLaunchRD>>(){});

        typeTokens.put(CommentItemRD.class,new TypeToken<BaseRespons<CommentItemRD>>(){});

        typeTokens.put(ReplyItemRD.class,new TypeToken<BaseRespons<ReplyItemRD>>(){});

        typeTokens.put(AVGData.class,new TypeToken<BaseRespons<AVGData>>(){});

        typeTokens.put(AVGPayResultData.class,new TypeToken<BaseRespons<AVGPayResultData>>(){});

        typeTokens.put(ConsumptionReturnData.class,new TypeToken<BaseRespons<ConsumptionReturnData>>(){});

        typeTokens.put(BookListReturnData.class,new TypeToken<BaseRespons<BookListReturnData>>(){});

        typeTokens.put(BookListOptReturnData.class,new TypeToken<BaseRespons<BookListOptReturnData>>(){});

        typeTokens.put(BookListDetailsReturnData.class,new TypeToken<BaseRespons<BookListDetailsReturnData>>(){});

        typeTokens.put(DeleteCommentOrReplyRD.class,new TypeToken<BaseRespons<DeleteCommentOrReplyRD>>(){});

        typeTokens.put(VipRechargeRecordRD.class,new TypeToken<BaseRespons<VipRechargeRecordRD>>(){});

        typeTokens.put(ConsumeVipTicketEntity.class,new TypeToken<BaseRespons<ConsumeVipTicketEntity>>(){});

        typeTokens.put(FavoriteRecommendRD.class,new TypeToken<BaseRespons<FavoriteRecommendRD>>(){});

        typeTokens.put(CoinRecordReturnData.class,new TypeToken<BaseRespons<CoinRecordReturnData>>(){});

        typeTokens.put(CouponTotalReturnData.class,new TypeToken<BaseRespons<CouponTotalReturnData>>(){});

        typeTokens.put(ClassifyEditGridRD.class,new TypeToken<BaseRespons<ClassifyEditGridRD>>(){});

        typeTokens.put(TodayRD.class,new TypeToken<BaseRespons<TodayRD>>(){});

        typeTokens.put(TodayHtmlRD.class,new TypeToken<BaseRespons<TodayHtmlRD>>(){});

        typeTokens.put(TodayCommentData.class,new TypeToken<BaseRespons<TodayCommentData>>(){});

        typeTokens.put(TodayReplyCommentData.class,new TypeToken<BaseRespons<TodayReplyCommentData>>(){});

        typeTokens.put(ComicTypeOfRankingRD.class,new TypeToken<BaseRespons<ComicTypeOfRankingRD>>(){});

        typeTokens.put(VerifyEntity.class,new TypeToken<BaseRespons<VerifyEntity>>(){});

        typeTokens.put(ShareImageQR.class,new TypeToken<BaseRespons<ShareImageQR>>(){});

        typeTokens.put(BuyTimedReadingEntity.class,new TypeToken<BaseRespons<BuyTimedReadingEntity>>(){});

        typeTokens.put(SkinDetailInfoEntity.class,new TypeToken<BaseRespons<SkinDetailInfoEntity>>(){});

        typeTokens.put(VipColumnChangeRD.class,new TypeToken<BaseRespons<VipColumnChangeRD>>(){});

        typeTokens.put(SubscribeColumnChangeRD.class,new TypeToken<BaseRespons<SubscribeColumnChangeRD>>(){});

        typeTokens.put(SignInfoData.class,new TypeToken<BaseRespons<SignInfoData>>(){});

        typeTokens.put(ReadRecommendList.class,new TypeToken<BaseRespons<ReadRecommendList>>(){});

        typeTokens.put(UpdateRemindData.class,new TypeToken<BaseRespons<UpdateRemindData>>(){});

        typeTokens.put(GiftRankListRD.class,new TypeToken<BaseRespons<GiftRankListRD>>(){});

        typeTokens.put(VivoUserInfoData.class,new TypeToken<BaseRespons<VivoUserInfoData>>(){});

        typeTokens.put(VoucherGiftData.class,new TypeToken<BaseRespons<VoucherGiftData>>(){});

        typeTokens.put(SupportTucaoData.class,new TypeToken<BaseRespons<SupportTucaoData>>(){});

        typeTokens.put(GlobalNoticeReturnData.class,new TypeToken<BaseRespons<GlobalNoticeReturnData>>(){});

        typeTokens.put(CommunityReleaseReturn.class,new TypeToken<BaseRespons<CommunityReleaseReturn>>(){});

        typeTokens.put(CommunityReleaseTag.class,new TypeToken<BaseRespons<CommunityReleaseTag>>(){});

        typeTokens.put(Tag.class,new TypeToken<BaseRespons<Tag>>(){});

        typeTokens.put(CommunityDetailEntity.class,new TypeToken<BaseRespons<CommunityDetailEntity>>(){});

        typeTokens.put(CommunityHomepageEntity.class,new TypeToken<BaseRespons<CommunityHomepageEntity>>(){});

        typeTokens.put(CommunityCommentResultReturnData.class,new TypeToken<BaseRespons<CommunityCommentResultReturnData>>(){});

        typeTokens.put(CommunityHomepageListRD.class,new TypeToken<BaseRespons<CommunityHomepageListRD>>(){});

        typeTokens.put(CommunityListRD.class,new TypeToken<BaseRespons<CommunityListRD>>(){});

        typeTokens.put(FansAndFollowRD.class,new TypeToken<BaseRespons<FansAndFollowRD>>(){});

        typeTokens.put(CommunityCommentDetailsRD.class,new TypeToken<BaseRespons<CommunityCommentDetailsRD>>(){});

        typeTokens.put(CommunityDetailCommentRD.class,new TypeToken<BaseRespons<CommunityDetailCommentRD>>(){});

        typeTokens.put(AttentionReturnData.class,new TypeToken<BaseRespons<AttentionReturnData>>(){});

        typeTokens.put(CommunitySearchUserRD.class,new TypeToken<BaseRespons<CommunitySearchUserRD>>(){});

        typeTokens.put(CommunitySearchDynamicRD.class,new TypeToken<BaseRespons<CommunitySearchDynamicRD>>(){});

        typeTokens.put(BookTypeEntity.class,new TypeToken<BaseRespons<BookTypeEntity>>(){});

        typeTokens.put(BookWorkerDetailEntity.class,new TypeToken<BaseRespons<BookWorkerDetailEntity>>(){});

        typeTokens.put(ChapterListItemEntity.class,new TypeToken<BaseRespons<ChapterListItemEntity>>(){});

        typeTokens.put(BookCreateEntity.class,new TypeToken<BaseRespons<BookCreateEntity>>(){});

        typeTokens.put(BoutiqueColumnChangeRD.class,new TypeToken<BaseRespons<BoutiqueColumnChangeRD>>(){});

        typeTokens.put(DeviceInfoAddRD.class,new TypeToken<BaseRespons<DeviceInfoAddRD>>(){});

        typeTokens.put(SkinManagerListRD.class,new TypeToken<BaseRespons<SkinManagerListRD>>(){});

        typeTokens.put(WeekDayRD.class,new TypeToken<BaseRespons<WeekDayRD>>(){});

        typeTokens.put(HttpDnsParams.class,new TypeToken<BaseRespons<HttpDnsParams>>(){});

        typeTokens.put(ComicNoticeReturnData.class,new TypeToken<BaseRespons<ComicNoticeReturnData>>(){});

        typeTokens.put(NewGuessLikeRD.class,new TypeToken<BaseRespons<NewGuessLikeRD>>(){});

        typeTokens.put(DeviceListReturnData.class,new TypeToken<BaseRespons<DeviceListReturnData>>(){});

        typeTokens.put(CommentResultReturnData.class,new TypeToken<BaseRespons<CommentResultReturnData>>(){});

        typeTokens.put(BookInfoData.class,new TypeToken<BaseRespons<BookInfoData>>(){});

        typeTokens.put(BookChapterInfoData.class,new TypeToken<BaseRespons<BookChapterInfoData>>(){});

        typeTokens.put(BookParagraphCommentResultData.class,new TypeToken<BaseRespons<BookParagraphCommentResultData>>(){});

        typeTokens.put(BookParagraphCommentRD.class,new TypeToken<BaseRespons<BookParagraphCommentRD>>(){});

        typeTokens.put(BookCommentRD.class,new TypeToken<BaseRespons<BookCommentRD>>(){});

        typeTokens.put(BookCommentDetailsRD.class,new TypeToken<BaseRespons<BookCommentDetailsRD>>(){});

        typeTokens.put(BookSoundRD.class,new TypeToken<BaseRespons<BookSoundRD>>(){});

        typeTokens.put(BookPriceRD.class,new TypeToken<BaseRespons<BookPriceRD>>(){});

        typeTokens.put(UnregistionCheckEntity.class,new TypeToken<BaseRespons<UnregistionCheckEntity>>(){});

        typeTokens.put(PushSettingEntity.class,new TypeToken<BaseRespons<PushSettingEntity>>(){});

        typeTokens.put(VoucherTotalData.class,new TypeToken<BaseRespons<VoucherTotalData>>(){});

        typeTokens.put(GiftDialogData.class,new TypeToken<BaseRespons<GiftDialogData>>(){});

        // From here on, each token wraps a List of the key class, so the payload is read as a JSON
        // array. For example, a lookup of ClassifyHotSearchItem.class yields
        // BaseRespons<List<ClassifyHotSearchItem>>, and the parsed payload is a list of items
        // rather than one item.
        typeTokens.put(ClassifyHotSearchItem.class,new TypeToken<BaseRespons<List<ClassifyHotSearchItem>>>(){});

        typeTokens.put(ClassifySearchHintItem.class,new TypeToken<BaseRespons<List<ClassifySearchHintItem>>>(){});

        // ChapterInfo.class already has a single-object token from the earlier section. This put
        // replaces it, so once class initialization finishes the registry maps ChapterInfo to
        // BaseRespons<List<ChapterInfo>>, and both factory methods receive the list form for that
        // class.
        typeTokens.put(ChapterInfo.class,new TypeToken<BaseRespons<List<ChapterInfo>>>(){});

        typeTokens.put(MobileOrderResult.class,new TypeToken<BaseRespons<List<MobileOrderResult>>>(){});

        typeTokens.put(VentEntity.class,new TypeToken<BaseRespons<List<VentEntity>>>(){});

        typeTokens.put(ChapterImageInfo.class,new TypeToken<BaseRespons<List<ChapterImageInfo>>>(){});

        typeTokens.put(ReadRecommendItem.class, new TypeToken<BaseRespons<List<ReadRecommendItem>>>() {});

        typeTokens.put(CommonArgueMapData.class,new TypeToken<BaseRespons<List<CommonArgueMapData>>>(){});

        typeTokens.put(TucaoEntity.class,new TypeToken<BaseRespons<List<TucaoEntity>>>(){});

        typeTokens.put(AD.class,new TypeToken<BaseRespons<List<AD>>>(){});

        typeTokens.put(RechargeItem.class,new TypeToken<BaseRespons<List<RechargeItem>>>(){});

        typeTokens.put(BoutiqueColumnItem.class,new TypeToken<BaseRespons<List<BoutiqueColumnItem>>>(){});

        typeTokens.put(NetReadRecordItem.class,new TypeToken<BaseRespons<List<NetReadRecordItem>>>(){});

        typeTokens.put(RewardHintItem.class,new TypeToken<BaseRespons<List<RewardHintItem>>>(){});

        typeTokens.put(FavoriteComic.class,new TypeToken<BaseRespons<List<FavoriteComic>>>(){});

        typeTokens.put(BookListEntity.class,new TypeToken<BaseRespons<List<BookListEntity>>>(){});

        typeTokens.put(BookCoverItemEntity.class,new TypeToken<BaseRespons<List<BookCoverItemEntity>>>(){});

        typeTokens.put(AdConfigReturnData.class,new TypeToken<BaseRespons<List<AdConfigReturnData>>>(){});

        typeTokens.put(TabItemEntity.class,new TypeToken<BaseRespons<List<TabItemEntity>>>(){});

        typeTokens.put(GiftLastMonthRankData.class,new TypeToken<BaseRespons<List<GiftLastMonthRankData>>>(){});

        // A new payload type needs one put in this block, in either single or List form, under a
        // key not used above. Without it, both factory methods throw in debug builds and return
        // null in release builds for that class.
        typeTokens.put(AddressListItemEntity.class,new TypeToken<BaseRespons<List<AddressListItemEntity>>>(){});

        // This runs last in the static block, so the shared Gson already exists before any caller
        // can reach the factory methods. getGson calls it again, so that path never hands out a
        // null instance.
        initGson();
    }

    /**
     * Creates the shared Gson at most once, using double-checked locking on the class object. The
     * outer null test skips the lock once the instance exists. The inner test stops a thread that
     * waited on the lock from building a second instance after another thread has already built
     * one. The builder registers no adapters or policies, so JSON fields map to Java fields by
     * Gson's default rules.
     */
    public static void initGson() {
        if (gson == null) {
            synchronized (ResponseLoaderFactory.class) {
                if (gson == null) {
					gson=new GsonBuilder()
							.create();
                }
            }
        }
    }
	
	/**
	 * Calls initGson before returning so the instance is created if it is still unset. After class
	 * initialization it returns the same object on every call.
	 */
	public static Gson getGson() {
		initGson();
		return gson;
	}

    /**
     * Builds a GsonVolleyLoaderForObject for url, passing the token registered for dataType and
     * the shared Gson. This method fixes the loader class, but the parse shape comes from the
     * registry entry. Passing a class registered in List form, such as RechargeItem.class, hands a
     * BaseRespons<List<RechargeItem>> token to this loader. Release callers must test the result
     * for null. A null dataType throws NullPointerException from the map lookup whether or not
     * debug is on.
     */
    public static GsonVolleyLoaderForObject createLoader(Context context, String url, Class dataType) {
        // dataType must be exactly a registered key, because lookup goes by Class equality. A
        // subclass or superclass of a registered type finds no entry and falls into the
        // missing-registration branches below.
        TypeToken typeToken = typeTokens.get(dataType);
        GsonVolleyLoaderForObject loader;

        // The found token is passed on as is, so the loader parses with BaseRespons and whichever
        // payload shape was registered for this class.
        if (typeToken != null) {
            loader = new GsonVolleyLoaderForObject(context, url, typeToken, getGson());
        } else if (LogUtils.isDebug) {
            throw new RuntimeException("ADD TYPE_TOKEN FIRST!!!");
        } else {
            // In release builds no exception is raised. The caller receives null and must check it
            // before using or starting the loader.
            loader = null;
        }

        // The returned value is either a new loader built on the shared Gson or, only in release
        // builds with an unregistered class, null. Each call creates a new loader object even for
        // the same url and class.
        return loader;
    }

    /**
     * Uses the same lookup, debug check and null result as createLoader, but hands the token and
     * the shared Gson to a GsonVolleyLoaderForList instead. Here too the token's shape comes from
     * the map and not from this method: ClassifyHotSearchItem.class yields the list token, while
     * MyVoteReturnData.class yields a single-object token.
     */
    public static GsonVolleyLoaderForList createTaskLoader(Context context, String url, Class dataType) {
        // The same exact-class lookup applies, and a null dataType throws NullPointerException
        // from the ConcurrentHashMap before the debug check is reached.
        TypeToken typeToken = typeTokens.get(dataType);
        GsonVolleyLoaderForList loader;

        if (typeToken != null) {
            // Both factory methods share the one Gson from getGson, so parsing is configured the
            // same way for list loaders and object loaders.
            loader = new GsonVolleyLoaderForList(context, url, typeToken, getGson());
        } else if (LogUtils.isDebug) {
            // This branch is reached only when the class has no entry and LogUtils.isDebug is
            // true. The flag is read on each call, so its value at call time decides between
            // throwing and returning null.
            throw new RuntimeException("ADD TYPE_TOKEN FIRST!!!");
        } else {
            // In release builds an unregistered class produces null here and never causes a crash
            // in the factory itself.
            loader = null;
        }

        // The result is a new list loader, or null in the one release-build case above, so callers
        // must check for null before using it.
        return loader;
    }
}
