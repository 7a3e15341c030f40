/*
 * Builds Volley loaders that parse a server response with Gson into BaseRespons wrapped around a
 * class the caller picks, either as one payload object or as a list of elements.
 * createObjectLoader and createListLoader each test the requested class against a chain of exact
 * class comparisons and build a loader whose TypeToken carries the full generic type, or return
 * null when nothing matches. Some object branches subclass the loader anonymously and override
 * configureGson to register a custom adapter or deserializer on the GsonBuilder. The generic
 * create method wraps createObjectLoader with a runtime-built fallback, and createLoader and
 * getLoader simply call create. No field holds state, so the methods can be called in any order
 * and from anywhere.
 */
package com.u17.loader;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.loader.deserializer.BoutiqueReturnDataDeserializer;
import com.u17.loader.deserializer.ComicCommentRDDeserializer;
import com.u17.loader.deserializer.ComicCommentReplyRDDeserializer;
import com.u17.loader.deserializer.ComicFavoriteTypeAdapter;
import com.u17.loader.deserializer.ComicStaticTypeAdapter;
import com.u17.loader.deserializer.NewBoutiqueReturnDataDeserializer;
import com.u17.loader.deserializer.NewRankReturnDataDeserializer;
import com.u17.loader.deserializer.NewVipReturnDataDeserializer;
import com.u17.loader.deserializer.UserMessageCountReturnDataDeserializer;
import com.u17.loader.deserializer.UserMessageReturnDataDeserializer;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.ClassifyFeedBackItem;
import com.u17.loader.entitys.ClassifyFeedBackReturnData;
import com.u17.loader.entitys.ClassifyGridReturnData;
import com.u17.loader.entitys.ClassifyHotSearchItem;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.CoinPayResult;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicCommentReplyRD;
import com.u17.loader.entitys.ComicSignRD;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.ComicTypeOfPieceRD;
import com.u17.loader.entitys.ComicTypeOfSpecialRD;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.CommonArgueMapData;
import com.u17.loader.entitys.CouponReturnData;
import com.u17.loader.entitys.FavoriteComic;
import com.u17.loader.entitys.FavoriteDate;
import com.u17.loader.entitys.FavoriteOperateReturnData;
import com.u17.loader.entitys.FeeDiscountReturnData;
import com.u17.loader.entitys.GameDetailItem;
import com.u17.loader.entitys.GameReturnData;
import com.u17.loader.entitys.GiftPreData;
import com.u17.loader.entitys.GiftResultData;
import com.u17.loader.entitys.GlobeDialogEntity;
import com.u17.loader.entitys.GroupInfoReturnData;
import com.u17.loader.entitys.GuessLickReturnData;
import com.u17.loader.entitys.HobbyEntity;
import com.u17.loader.entitys.MobileOrderResult;
import com.u17.loader.entitys.MobileVIPAD;
import com.u17.loader.entitys.NewBoutiqueReturnData;
import com.u17.loader.entitys.NewLaunchRD;
import com.u17.loader.entitys.NewRankReturnData;
import com.u17.loader.entitys.NewVipReturnData;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.loader.entitys.PayOrderResult;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.PhoneCodeRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.RankingTypeReturnData;
import com.u17.loader.entitys.RefreshPayResult;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.loader.entitys.RewardTicketData;
import com.u17.loader.entitys.RewardTicketResultData;
import com.u17.loader.entitys.SealImageCloseReturnData;
import com.u17.loader.entitys.SealImageComicReturnData;
import com.u17.loader.entitys.SealImageOpenReturnData;
import com.u17.loader.entitys.SpecialTypeHtmlRD;
import com.u17.loader.entitys.StartAdRD;
import com.u17.loader.entitys.SubscribeComicReturnData;
import com.u17.loader.entitys.SubscribeDetailItem;
import com.u17.loader.entitys.SubscribeReturnData;
import com.u17.loader.entitys.TucaoCommitCount;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.loader.entitys.U17SimpleRD;
import com.u17.loader.entitys.UnionPayOrderResult;
import com.u17.loader.entitys.UpdateRD;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.entitys.UserMessageReturnData;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.entitys.VentEntity;
import com.u17.loader.entitys.VipPriceChangedRD;
import com.u17.loader.entitys.VipShareResult;
import com.u17.loader.entitys.VoteTicketData;
import com.u17.loader.entitys.VoucherExchangeEntity;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.entitys.comic.SealPictureLikeEntity;
import com.u17.loader.entitys.BaseRespons;
import com.u17.models.FrozenDayData;
import com.u17.models.UserReturnData;
import com.u17.utils.ContextUtil;

import java.util.List;

/**
 * Only static factory methods and no fields, so each matching call builds a new loader instance
 * and nothing is shared between calls made through this class.
 */
public class GsonVolleyLoaderFactory {

    /**
     * Returns a raw GsonVolleyLoaderForObject so one signature covers every payload type; only
     * create hands back a typed loader. Branches are tested top to bottom with ==, and the first
     * match wins. A subclass of a listed class therefore matches no branch, and neither does a
     * null cls, because null == X.class is false. In both cases the method returns null. For
     * example, passing PayOrderResult.class fails every earlier test and builds a loader for
     * BaseRespons<PayOrderResult>.
     */
    public static GsonVolleyLoaderForObject createObjectLoader(
            Context context, String url, Class cls) {
        // Stays null unless a branch matches, so direct callers of this method must check the
        // result. create handles that case by building a default loader.
        GsonVolleyLoaderForObject obj = null;

        // Every branch passes an anonymous TypeToken subclass (the trailing braces) because Gson
        // reads the full generic type, here BaseRespons<ComicRealtimeReturnData>, from the
        // subclass's superclass signature. A TypeToken built from the raw class alone would lose
        // the type argument to erasure.
        if (cls == ComicRealtimeReturnData.class) {
            // Plain branch with no configureGson override, so parsing uses whatever Gson setup the
            // loader's base class applies by default.
            obj = new GsonVolleyLoaderForObject<ComicRealtimeReturnData>(context, url,
                    new TypeToken<BaseRespons<ComicRealtimeReturnData>>() {
                    });
        } else if (cls == ComicStaticReturnData.class) {
            // The anonymous loader subclass overrides configureGson. The extra adapter goes onto
            // whichever GsonBuilder the base class passes in, so it affects only this loader
            // instance.
            obj = new GsonVolleyLoaderForObject<ComicStaticReturnData>(context, url,
                    new TypeToken<BaseRespons<ComicStaticReturnData>>() {
                    }) {
                // Overriding configureGson is the only point where a branch customizes parsing.
                // The rest of the loader behaviour comes unchanged from GsonVolleyLoaderForObject.
                @Override
                protected void configureGson(GsonBuilder builder) {

                    // Registers the adapter for the nested ComicStatic type, not for
                    // ComicStaticReturnData. Gson keeps its default field mapping for the wrapper
                    // and calls ComicStaticTypeAdapter wherever a ComicStatic value appears inside
                    // it. Registration is for that exact type, so subclasses of ComicStatic are
                    // not covered.
                    builder.registerTypeAdapter(ComicStatic.class, new ComicStaticTypeAdapter());

                }
            };
        } else if (cls == RankingTypeReturnData.class) {
            // From here to the next override, each branch relies on default Gson field mapping.
            // JSON keys must line up with the entity fields unless the entity's annotations or the
            // base class's Gson setup map them otherwise.
            obj = new GsonVolleyLoaderForObject<RankingTypeReturnData>(context, url,
                    new TypeToken<BaseRespons<RankingTypeReturnData>>() {
                    });
        } else if (cls == ClassifyGridReturnData.class) {
            obj = new GsonVolleyLoaderForObject<ClassifyGridReturnData>(context, url,
                    new TypeToken<BaseRespons<ClassifyGridReturnData>>() {
                    });
        } else if (cls == ComicTypeOfPieceRD.class) {
            obj = new GsonVolleyLoaderForObject<ComicTypeOfPieceRD>(context, url,
                    new TypeToken<BaseRespons<ComicTypeOfPieceRD>>() {
                    });
        } else if (cls == ComicTypeOfGeneralRD.class) {
            obj = new GsonVolleyLoaderForObject<ComicTypeOfGeneralRD>(context, url,
                    new TypeToken<BaseRespons<ComicTypeOfGeneralRD>>() {
                    });
        } else if (cls == ComicTypeOfSpecialRD.class) {
            obj = new GsonVolleyLoaderForObject<ComicTypeOfSpecialRD>(context, url,
                    new TypeToken<BaseRespons<ComicTypeOfSpecialRD>>() {
                    });
        } else if (cls == SubscribeReturnData.class) {
            // Like the branches above, this one differs only in the type argument. The payload
            // class must also be named inside the TypeToken, because the cls parameter cannot
            // reach a compile-time generic type.
            obj = new GsonVolleyLoaderForObject<SubscribeReturnData>(context, url,
                    new TypeToken<BaseRespons<SubscribeReturnData>>() {
                    });
        } else if (cls == FavoriteDate.class) {
            // FavoriteDate here and FavoriteOperateReturnData further down both register the same
            // FavoriteComic adapter. A change to how FavoriteComic is read affects both payloads.
            obj = new GsonVolleyLoaderForObject<FavoriteDate>(context, url,
                    new TypeToken<BaseRespons<FavoriteDate>>() {
                    }) {
                @Override
                protected void configureGson(GsonBuilder builder) {

                    // A new ComicFavoriteTypeAdapter is constructed on each configureGson call, so
                    // no adapter instance is shared between loaders built here.
                    builder.registerTypeAdapter(FavoriteComic.class, new ComicFavoriteTypeAdapter());

                }
            };
        } else if (cls == PayOrderResult.class) {
            // Plain default parsing again. This branch and the next three differ only in the
            // payload type named in the TypeToken.
            obj = new GsonVolleyLoaderForObject<PayOrderResult>(context, url,
                    new TypeToken<BaseRespons<PayOrderResult>>() {
                    });
        } else if (cls == VIPMonthListResult.class) {
            obj = new GsonVolleyLoaderForObject<VIPMonthListResult>(context, url,
                    new TypeToken<BaseRespons<VIPMonthListResult>>() {
                    });
        } else if (cls == RefreshPayResult.class) {
            obj = new GsonVolleyLoaderForObject<RefreshPayResult>(context, url,
                    new TypeToken<BaseRespons<RefreshPayResult>>() {
                    });
        } else if (cls == UnionPayOrderResult.class) {
            obj = new GsonVolleyLoaderForObject<UnionPayOrderResult>(context, url,
                    new TypeToken<BaseRespons<UnionPayOrderResult>>() {
                    });
        } else if (cls == Object.class) {
            // With Object as the payload type, Gson's built-in object handling fills the data
            // field with its own generic structures: maps, lists, strings, booleans and doubles. A
            // JSON number such as 5 therefore arrives as 5.0, and callers must cast the data
            // themselves.
            obj = new GsonVolleyLoaderForObject<Object>(context, url,
                    new TypeToken<BaseRespons<Object>>() {
                    });
        } else if (cls == ComicCommentRD.class) {
            // The comment deserializer takes no arguments; it works out its own sizes.
            obj = new GsonVolleyLoaderForObject<ComicCommentRD>(context, url,
                    new TypeToken<BaseRespons<ComicCommentRD>>() {
                    }) {
                @Override
                protected void configureGson(GsonBuilder builder) {

                    // The deserializer is registered for ComicCommentRD itself, the same type as
                    // the TypeToken's payload. Gson hands it the whole data element of the
                    // response, not a nested field.
                    builder.registerTypeAdapter(ComicCommentRD.class, new ComicCommentRDDeserializer());

                }
            };
        } else if (cls == ComicCommentReplyRD.class) {
            // Reply payloads get the same kind of deserializer as comment payloads.
            obj = new GsonVolleyLoaderForObject<ComicCommentReplyRD>(context, url,
                    new TypeToken<BaseRespons<ComicCommentReplyRD>>() {
                    }) {
                @Override
                protected void configureGson(GsonBuilder builder) {

                    // Registered on ComicCommentReplyRD, which matches this branch's payload, so
                    // the reply deserializer also receives the whole data element.
                    builder.registerTypeAdapter(ComicCommentReplyRD.class, new ComicCommentReplyRDDeserializer());

                }
            };
        } else if (cls == GroupInfoReturnData.class) {
            // Plain default parsing resumes. There is no custom adapter until the
            // BoutiqueReturnData branch.
            obj = new GsonVolleyLoaderForObject<GroupInfoReturnData>(context, url,
                    new TypeToken<BaseRespons<GroupInfoReturnData>>() {
                    });
        } else if (cls == VipShareResult.class) {
            obj = new GsonVolleyLoaderForObject<VipShareResult>(context, url,
                    new TypeToken<BaseRespons<VipShareResult>>() {
                    });
        } else if ( cls == VoteTicketData.class ){
            // These one-line branches work the same way as the multi-line ones: an anonymous
            // TypeToken for BaseRespons of the type and no configureGson override.
            obj = new GsonVolleyLoaderForObject<VoteTicketData>( context, url, new TypeToken<BaseRespons<VoteTicketData>>(){ } );
        } else if ( cls == RewardTicketData.class ){
            obj = new GsonVolleyLoaderForObject<RewardTicketData>( context, url, new TypeToken<BaseRespons<RewardTicketData>>(){ } );
        } else if ( cls == RewardTicketResultData.class ){
            obj = new GsonVolleyLoaderForObject<RewardTicketResultData>( context, url, new TypeToken<BaseRespons<RewardTicketResultData>>(){ } );
        } else if ( cls == PassportInfoResult.class ){
            obj = new GsonVolleyLoaderForObject<PassportInfoResult>( context, url, new TypeToken<BaseRespons<PassportInfoResult>>(){ } );
        } else if ( cls == UserReturnData.class ){
            // UserReturnData comes from the models package rather than the entitys packages, but
            // the factory builds its loader the same way.
            obj = new GsonVolleyLoaderForObject<UserReturnData>(context,url,new TypeToken<BaseRespons<UserReturnData>>(){});
        } else if ( cls == U17SimpleRD.class) {
            obj = new GsonVolleyLoaderForObject<U17SimpleRD>(context, url, new TypeToken<BaseRespons<U17SimpleRD>>() {
            });
        } else if(cls == TucaoCommitCount.class){
            obj = new GsonVolleyLoaderForObject<TucaoCommitCount>(context,url,new TypeToken<BaseRespons<TucaoCommitCount>>(){});
        } else if ( cls == CoinPayResult.class ){
            obj = new GsonVolleyLoaderForObject<CoinPayResult>(context,url,new TypeToken<BaseRespons<CoinPayResult>>(){});
        } else if ( cls == SpecialTypeHtmlRD.class ){
            obj = new GsonVolleyLoaderForObject<SpecialTypeHtmlRD>(context,url,new TypeToken<BaseRespons<SpecialTypeHtmlRD>>(){});
        } else if(cls == SpecialTypeHtmlRD.class){
            obj = new GsonVolleyLoaderForObject<SpecialTypeHtmlRD>(context,url,new TypeToken<BaseRespons<SpecialTypeHtmlRD>>(){});
        } else if(cls == BoutiqueReturnData.class){
            // BoutiqueReturnData, NewBoutiqueReturnData, NewVipReturnData and NewRankReturnData
            // each pair with their own deserializer registered on the payload type itself. Gson
            // passes each deserializer the whole data element of its response.
            obj = new GsonVolleyLoaderForObject<BoutiqueReturnData>(context,url,new TypeToken<BaseRespons<BoutiqueReturnData>>(){}){
                @Override
                protected void configureGson(GsonBuilder builder){
                    // This adapter applies only to loaders built by this branch. Another loader
                    // parsing BoutiqueReturnData, such as the create fallback, would not see it.
                    builder.registerTypeAdapter(BoutiqueReturnData.class,new BoutiqueReturnDataDeserializer());
                }
            };
        } else if(cls == NewBoutiqueReturnData.class){
            obj = new GsonVolleyLoaderForObject<NewBoutiqueReturnData>(context,url,new TypeToken<BaseRespons<NewBoutiqueReturnData>>(){}){
                @Override
                protected void configureGson(GsonBuilder builder){
                    builder.registerTypeAdapter(NewBoutiqueReturnData.class,new NewBoutiqueReturnDataDeserializer());
                }
            };
        } else if (cls == NewVipReturnData.class){
            obj = new GsonVolleyLoaderForObject<NewVipReturnData>(context,url,new TypeToken<BaseRespons<NewVipReturnData>>(){}){
                @Override
                protected void configureGson(GsonBuilder builder){
                    builder.registerTypeAdapter(NewVipReturnData.class,new NewVipReturnDataDeserializer());
                }
            };
        }else if(cls == NewRankReturnData.class){
            obj = new GsonVolleyLoaderForObject<NewRankReturnData>(context,url,new TypeToken<BaseRespons<NewRankReturnData>>(){}){
                @Override
                protected void configureGson(GsonBuilder builder){
                    builder.registerTypeAdapter(NewRankReturnData.class,new NewRankReturnDataDeserializer());
                }
            };
        }else if(cls == GameReturnData.class){
            // Plain loaders follow again. They use default Gson parsing until the
            // FavoriteOperateReturnData branch.
            obj = new GsonVolleyLoaderForObject<GameReturnData>(context,url,new TypeToken<BaseRespons<GameReturnData>>(){});
        }else if(cls == GameDetailItem.class){
            obj = new GsonVolleyLoaderForObject<GameDetailItem>(context,url,new TypeToken<BaseRespons<GameDetailItem>>(){});
        }else if(cls == OnLineShareRD.class) {
            obj = new GsonVolleyLoaderForObject<OnLineShareRD>(context, url, new TypeToken<BaseRespons<OnLineShareRD>>() {
            });
        }else if(cls == UpdateRD.class) {
            obj = new GsonVolleyLoaderForObject<UpdateRD>(context, url, new TypeToken<BaseRespons<UpdateRD>>() {
            });
        }else if(cls == ChapterInfo.class ){
            // ChapterInfo also has a branch in createListLoader. Which shape gets parsed, a single
            // object or a list, depends only on which factory method the caller uses.
            obj = new GsonVolleyLoaderForObject<ChapterInfo>( context, url, new TypeToken<BaseRespons<ChapterInfo>>(){} );
        }else if(cls == FavoriteOperateReturnData.class ){
            // Uses the same FavoriteComic adapter as the FavoriteDate branch. The adapter is
            // registered for the nested FavoriteComic type, so FavoriteOperateReturnData itself
            // keeps default mapping.
            obj = new GsonVolleyLoaderForObject<FavoriteOperateReturnData>( context, url, new TypeToken<BaseRespons<FavoriteOperateReturnData>>(){} ){
                @Override
                protected void configureGson(GsonBuilder builder){
                    builder.registerTypeAdapter(FavoriteComic.class, new ComicFavoriteTypeAdapter());
                }
            };
        }else if(cls == StartAdRD.class) {
            // Plain default parsing applies to this run of branches, down to
            // SealImageCloseReturnData.
            obj = new GsonVolleyLoaderForObject<StartAdRD>(context, url, new TypeToken<BaseRespons<StartAdRD>>(){});
        }else if(cls == PayWayRD.class) {
            obj = new GsonVolleyLoaderForObject<PayWayRD>(context, url, new TypeToken<BaseRespons<PayWayRD>>(){});
        }else if(cls == PhoneCodeRD.class) {
            obj = new GsonVolleyLoaderForObject<PhoneCodeRD>(context, url, new TypeToken<BaseRespons<PhoneCodeRD>>(){});
        }else if(cls == MobileVIPAD.class) {
            obj = new GsonVolleyLoaderForObject<MobileVIPAD>(context, url, new TypeToken<BaseRespons<MobileVIPAD>>(){});
        }else if(cls == ComicSignRD.class) {
            obj = new GsonVolleyLoaderForObject<ComicSignRD>(context, url, new TypeToken<BaseRespons<ComicSignRD>>(){});
        }else if(cls == PrePayRefreshUserData.class) {
            obj = new GsonVolleyLoaderForObject<PrePayRefreshUserData>(context, url, new TypeToken<BaseRespons<PrePayRefreshUserData>>(){});
        }else if(cls == ChapterAdEntity.class) {
            obj = new GsonVolleyLoaderForObject<ChapterAdEntity>(context, url, new TypeToken<BaseRespons<ChapterAdEntity>>(){});
        }else if(cls == SealPictureLikeEntity.class) {
            obj = new GsonVolleyLoaderForObject<SealPictureLikeEntity>(context, url, new TypeToken<BaseRespons<SealPictureLikeEntity>>(){});
        }else if(cls == SealPictureEntity.class) {
            obj = new GsonVolleyLoaderForObject<SealPictureEntity>(context, url, new TypeToken<BaseRespons<SealPictureEntity>>(){});
        }else if( cls == SubscribeComicReturnData.class ){
            obj = new GsonVolleyLoaderForObject<SubscribeComicReturnData>(context,url,new TypeToken<BaseRespons<SubscribeComicReturnData>>(){});
        } else if( cls == ClassifyFeedBackReturnData.class ){
            obj = new GsonVolleyLoaderForObject<ClassifyFeedBackReturnData>(context,url,new TypeToken<BaseRespons<ClassifyFeedBackReturnData>>(){});
        }else if(cls == SealImageComicReturnData.class) {
            // The three SealImage payload types each need their own branch because every TypeToken
            // is fixed at compile time. Supporting one more type always means one more branch with
            // its own anonymous TypeToken.
            obj = new GsonVolleyLoaderForObject<SealImageComicReturnData>(context, url, new TypeToken<BaseRespons<SealImageComicReturnData>>(){});
        }else if(cls == SealImageOpenReturnData.class) {
            obj = new GsonVolleyLoaderForObject<SealImageOpenReturnData>(context, url, new TypeToken<BaseRespons<SealImageOpenReturnData>>(){});
        }else if(cls == SealImageCloseReturnData.class) {
            obj = new GsonVolleyLoaderForObject<SealImageCloseReturnData>(context, url, new TypeToken<BaseRespons<SealImageCloseReturnData>>(){});
        }else if (cls == UserMessageReturnData.class) {
            // The only branch whose deserializer takes a constructor argument.
            obj = new GsonVolleyLoaderForObject<UserMessageReturnData>(context, url, new TypeToken<BaseRespons<UserMessageReturnData>>(){}){
                @Override
                protected void configureGson(GsonBuilder builder){
                    // The argument is the current time in whole seconds, because integer division
                    // of currentTimeMillis truncates: 1,234,567 ms gives 1,234. It is evaluated
                    // inside configureGson, so it reflects when that method runs, not when this
                    // factory method ran.
                    builder.registerTypeAdapter(UserMessageReturnData.class,new UserMessageReturnDataDeserializer(System.currentTimeMillis() / 1000));
                }
            };
        }else if (cls == UserMessageCountReturnData.class) {
            obj = new GsonVolleyLoaderForObject<UserMessageCountReturnData>(context, url, new TypeToken<BaseRespons<UserMessageCountReturnData>>(){}){
                @Override
                protected void configureGson(GsonBuilder builder){
                    // Unlike the message deserializer just above, this one is constructed without
                    // a time value. It is registered on the payload type, so it reads the whole
                    // data element.
                    builder.registerTypeAdapter(UserMessageCountReturnData.class,new UserMessageCountReturnDataDeserializer());
                }
            };
        }else if (cls == ComicPriceRD.class){
            // Plain default parsing applies to the rest of the chain, from ComicPriceRD to
            // ReplyItemRD.
            obj = new GsonVolleyLoaderForObject<ComicPriceRD>(context,url,new TypeToken<BaseRespons<ComicPriceRD>>(){});
        }else if(cls == VipPriceChangedRD.class){
            obj = new GsonVolleyLoaderForObject<VipPriceChangedRD>(context,url,new TypeToken<BaseRespons<VipPriceChangedRD>>(){});
        } else if( cls == CouponReturnData.class){
            obj =  new GsonVolleyLoaderForObject<CouponReturnData>(context,url,new TypeToken<BaseRespons<CouponReturnData>>(){});
        }else if(cls == VoucherExchangeEntity.class) {
            obj = new GsonVolleyLoaderForObject<VoucherExchangeEntity>(context, url, new TypeToken<BaseRespons<VoucherExchangeEntity>>() {
            });
        }else if(cls == GlobeDialogEntity.class) {
            obj = new GsonVolleyLoaderForObject<GlobeDialogEntity>(context, url, new TypeToken<BaseRespons<GlobeDialogEntity>>() {
            });
        }else if(cls == FrozenDayData.class) {
            // FrozenDayData also comes from the models package. The factory treats it like any
            // entity type.
            obj = new GsonVolleyLoaderForObject<FrozenDayData>(context, url, new TypeToken<BaseRespons<FrozenDayData>>() {
            });
        } else if ( cls == GiftPreData.class ){
            obj = new GsonVolleyLoaderForObject<GiftPreData>(context, url, new TypeToken<BaseRespons<GiftPreData>>() {});
        } else if ( cls == GiftResultData.class ){
            obj = new GsonVolleyLoaderForObject<GiftResultData>(context, url, new TypeToken<BaseRespons<GiftResultData>>() {});
        } else if ( cls == NewLaunchRD.class ) {
            obj = new GsonVolleyLoaderForObject<NewLaunchRD>(context, url, new TypeToken<BaseRespons<NewLaunchRD>>() {});
        }else if(cls == CommentItemRD.class){
            // CommentItemRD and ReplyItemRD get plain loaders, unlike ComicCommentRD and
            // ComicCommentReplyRD above, which register custom deserializers.
            obj = new GsonVolleyLoaderForObject<CommentItemRD>(context,url,
                    new TypeToken<BaseRespons<CommentItemRD>>(){});
        }else if(cls == ReplyItemRD.class){
            // A new payload type needs a branch before the return below. Without one this method
            // returns null for it, while create still builds a default loader with no custom
            // adapter.
            obj = new GsonVolleyLoaderForObject<ReplyItemRD>(context,url,
                    new TypeToken<BaseRespons<ReplyItemRD>>(){});
        }
        // Null when cls matched none of the branches above.
        return obj;
    }

    /**
     * Follows the same pattern as createObjectLoader, but each TypeToken is BaseRespons<List<X>>,
     * so cls names the list element type. Classes are compared with ==, no branch overrides
     * configureGson, and an unlisted class gets null. This class has no list counterpart to
     * create's fallback.
     */
    public static GsonVolleyLoaderForList createListLoader(Context context, String url, Class cls) {
        // Null until a branch matches, so callers must check the result before use.
        GsonVolleyLoaderForList loader = null;
        // Example: passing ChapterImageInfo.class falls through to its branch, and the loader
        // expects the data field to be a JSON array of ChapterImageInfo objects.
        if (cls == ClassifyHotSearchItem.class) {
            loader = new GsonVolleyLoaderForList<ClassifyHotSearchItem>(context, url,
                    new TypeToken<BaseRespons<List<ClassifyHotSearchItem>>>() {
                    });
        } else if (cls == ClassifySearchHintItem.class) {
            loader = new GsonVolleyLoaderForList<ClassifySearchHintItem>(context, url,
                    new TypeToken<BaseRespons<List<ClassifySearchHintItem>>>() {
                    });
        } else if (cls == ChapterInfo.class) {
            // Separate from the ChapterInfo branch in createObjectLoader. Here the data field must
            // hold a JSON array, not a single object.
            loader = new GsonVolleyLoaderForList<ChapterInfo>(context, url,
                    new TypeToken<BaseRespons<List<ChapterInfo>>>() {
                    });
        } else if (cls == SubscribeDetailItem.class) {
            loader = new GsonVolleyLoaderForList<SubscribeDetailItem>(context, url,
                    new TypeToken<BaseRespons<List<SubscribeDetailItem>>>() {
                    });
        } else if (cls == MobileOrderResult.class) {
            // The one-line list branches still need an anonymous TypeToken subclass, so that the
            // element type survives erasure.
            loader = new GsonVolleyLoaderForList<MobileOrderResult>(context, url, new TypeToken<BaseRespons<List<MobileOrderResult>>>() {});
        } else if (cls == VentEntity.class) {
            loader = new GsonVolleyLoaderForList<VentEntity>(context, url, new TypeToken<BaseRespons<List<VentEntity>>>() {});
        } else if (cls == ChapterImageInfo.class) {
            loader = new GsonVolleyLoaderForList<ChapterImageInfo>(context, url, new TypeToken<BaseRespons<List<ChapterImageInfo>>>() {});
        } else if (cls == FeeDiscountReturnData.class) {
            loader = new GsonVolleyLoaderForList<FeeDiscountReturnData>(context, url, new TypeToken<BaseRespons<List<FeeDiscountReturnData>>>() {});
        } else if (cls == GuessLickReturnData.class) {
            loader = new GsonVolleyLoaderForList<GuessLickReturnData>(context, url, new TypeToken<BaseRespons<List<GuessLickReturnData>>>() {});
        } else if (cls == CommonArgueMapData.class) {
            loader = new GsonVolleyLoaderForList<CommonArgueMapData>(context, url, new TypeToken<BaseRespons<List<CommonArgueMapData>>>() {});
        } else if (cls == ClassifyFeedBackItem.class) {
            loader = new GsonVolleyLoaderForList<ClassifyFeedBackItem>(context, url, new TypeToken<BaseRespons<List<ClassifyFeedBackItem>>>() {});
        } else if(cls == TucaoEntity.class){
            loader = new GsonVolleyLoaderForList<TucaoEntity>(context, url,
                    new TypeToken<BaseRespons<List<TucaoEntity>>>(){});
        }else if (cls == AD.class ){
            loader = new GsonVolleyLoaderForList<AD>(context,url,new TypeToken<BaseRespons<List<AD>>>(){});
        } else if ( cls == RechargeItem.class ){
            loader = new GsonVolleyLoaderForList<RechargeItem>(context, url, new TypeToken<BaseRespons<List<RechargeItem>>>(){});
        }else if(cls == HobbyEntity.class){
            // Last list branch. Any new element type must be added before the return, or this
            // method yields null for it.
            loader = new GsonVolleyLoaderForList<HobbyEntity>(context, url, new TypeToken<BaseRespons<List<HobbyEntity>>>(){});
        }
        // Null for any element class not listed above.
        return loader;
    }

    /**
     * Like createObjectLoader, but never null: a class with no entry above is read as
     * BaseRespons of that class with the shared default Gson.
     */
    @SuppressWarnings("unchecked")
    public static <T> GsonVolleyLoaderForObject<T> create(Context context, String url, Class<T> cls) {
        // createObjectLoader returns a raw type, so assigning it to GsonVolleyLoaderForObject<T>
        // is an unchecked conversion that the annotation silences. Erasure makes the runtime
        // object the same either way.
        GsonVolleyLoaderForObject<T> loader = createObjectLoader(context, url, cls);
        if (loader == null) {
            // TypeToken.getParameterized builds BaseRespons<T> from cls at runtime, which a fixed
            // anonymous TypeToken cannot do for an unknown T. For example, a class Foo gives the
            // type BaseRespons<Foo>. This loader is not subclassed, so it registers no extra
            // adapters, and the four-argument constructor receives its Gson instance directly.
            loader = new GsonVolleyLoaderForObject<T>(context, url,
                    TypeToken.getParameterized(BaseRespons.class, cls), ResponseLoaderFactory.getGson());
        }
        // Returns either the matched loader, with any custom adapters, or the fallback built just
        // above.
        return loader;
    }

    /** Same as create. */
    public static <T> GsonVolleyLoaderForObject<T> createLoader(Context context, String url, Class<T> cls) {
        // Delegates to create, so a class listed in createObjectLoader still keeps its custom
        // configureGson setup when requested through this name.
        return create(context, url, cls);
    }

    /** Same as create. */
    public static <T> GsonVolleyLoaderForObject<T> getLoader(Context context, String url, Class<T> cls) {
        // Delegates to create as well, so behaviour matches create and createLoader exactly,
        // including the fallback for unlisted classes.
        return create(context, url, cls);
    }
}
