/*
 * Checks and sends ticket, VIP ticket or coin gifts for a comic, then syncs the stored user and
 * notifies other screens. Call setActivity before sendGift, because the loaders use the activity
 * both to build the URL and as their context. applyPreData seeds voteNum and remainingVotes, which
 * sendGift reads when the count is zero and rewrites after each successful response. sendGift runs
 * its checks in order: login, user group, count, coin balance, ticket balance. Each failed check
 * reports through GiftFragmentListener and stops. A request whose response succeeds updates
 * UserManager, the counters and events.
 */
package com.u17.comic.phone.fragments.gift;

import android.text.TextUtils;

import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.models.CommentWithPosition;
import com.u17.comic.phone.models.RewardEvent;
import com.u17.comic.phone.other.TicketCache;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftPreData;
import com.u17.loader.entitys.GiftResultData;
import com.u17.models.UserEntity;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class GiftPresenter {

    public static final int TYPE_TICKET = 1;
    public static final int TYPE_VIP = 2;
    public static final int TYPE_COIN = 3;
    /**
     * Local result codes for onPayFailed; server errors forward their own errCode instead.
     */
    public static final int RESULT_FAILURE = -1;
    public static final int RESULT_INVALID_COUNT = -2;
    private GiftFragmentListener view;
    private BasePayActivity activity;
    private int voteNum;
    /**
     * Three minus the server's votedCoinTicketNum, so it can go negative if the server reports
     * more than three.
     */
    private int remainingVotes;

    public void setActivity(BasePayActivity activity) {
        this.activity = activity;
    }


    public void applyPreData (GiftPreData preData) {
        this.voteNum = preData.voteNum;
        // Example: votedCoinTicketNum 1 gives remainingVotes 2; with 3 it gives 0.
        this.remainingVotes = 3 - preData.votedCoinTicketNum;
    }

    public GiftPresenter (GiftFragmentListener view) {
        this.view = view;
    }

    /**
     * coinCost is checked against the user's coins only for non-ticket types, userId is used only
     * in the coin URL, and comicId also keys the ticket cache and posted events.
     */
    public void sendGift(final int comicId, int type, int userId, final int count, String msg, final int coinCost) {
        final UserEntity userEntity = UserManager.getCurrentUser();
        if (null == userEntity) {
            view.onPayFailed(RESULT_FAILURE, "您还没有登录哦！");
            return;
        }
        // Users whose group value is 2 are sent to checkFrozenDay and no request is made.
        if (2==(userEntity.getGroupUser())) {
            view.checkFrozenDay();
            return;
        }
        // A zero count never reaches the server; coin gifts get one warning, others get a warning
        // chosen by whether voteNum and remainingVotes are both zero.
        if (0==count) {
            String warning;
            if (type == TYPE_COIN) {
                warning = "您没有选择数量！";
            }
            else if ((voteNum==0)&&(remainingVotes==0)){
                warning = "每部作品每月仅可打赏6张月票，快去尝试给作者送礼物吧！";
            } else {
                warning = "每部作品每月最多喂食三张vip月票~您还可用妖气币打赏，现在打赏双倍呦";
            }
            view.onPayFailed(RESULT_INVALID_COUNT, warning);
            return;
        }


        // Skipped for ticket gifts, so VIP and coin gifts costing more than the balance open the
        // VIP page, e.g. coinCost 100 with 50 coins calls openVipPage(100).
        if ((coinCost > userEntity.getCoin())&&(type!=TYPE_TICKET)) {
            //妖气币余额不足，跳转充值
            view.openVipPage(coinCost);

            return;
        }

        // Ticket gifts asking for more tickets than the user holds open the recharge page instead.
        if ((type==TYPE_TICKET)&&(count > userEntity.getTicket())) {
            view.openRechargePage();
            return;
        }




        // VIP and ticket gifts share one endpoint with the type in the URL; a type other than 1, 2
        // or 3 matches neither branch and gets no callback at all.
        if ((type==TYPE_VIP) || (type==TYPE_TICKET)) {
            // TextUtils.isEmpty is true for null as well, so this keeps comment.toString() below
            // from failing on a null message.
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            
            final CharSequence comment = msg;
            final GsonVolleyLoaderForObject loader
                    = ResponseLoaderFactory.createLoader
                    (activity, ApiUrls.ticketCastUrl(activity, type, comicId, count), GiftResultData.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("comment", comment.toString());
            loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftResultData>() {
                @Override
                public void onSuccess(GiftResultData resultData) {
                    if (null == resultData) {
                        view.onPayFailed(RESULT_FAILURE,"返回数据异常！");
                        return;
                    }

                    // Balances come from the server response and UserManager.login stores the
                    // updated user.
                    UserEntity newManager = UserManager.getCurrentUser();
                    newManager.setCoin(resultData.userCoin);
                    newManager.setTicket(resultData.userTicket);
                    UserManager.login(newManager);
                    //更新投票数
                    voteNum = resultData.voteNum;
                    remainingVotes = 3 - resultData.votedCoinTicketNum;
                    view.onGiftSent(resultData);
                    // Records the tickets the server says were added for this comic.
                    TicketCache.getInstance().saveTicket(comicId,resultData.addTicketNum);
                    //通知GIf投票数变更
                    EventBus.getDefault().post(new TicketGiftEvent());
                    //评论模块修改
                    if (null!= resultData.commentItemRD)
                    if (resultData.commentItemRD.getComicComment()!=null)
                        EventBus.getDefault().post(new CommentWithPosition(resultData.commentItemRD, comicId));
                    // Reward events carry the ticket count in the first slot and are skipped when
                    // nothing was added.
                    if (0!=resultData.addTicketNum) {
                        //奖励显示
                        EventBus.getDefault().post(new RewardEvent(resultData.addTicketNum, 0, comicId));
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // Server failures pass their own code and message straight to the view.
                    view.onPayFailed(errCode, errMsg);
                }
            }, activity,null,params);
        } else {
            // Coin gifts use a separate endpoint built with userId and the count.
            if (type == TYPE_COIN){
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                final CharSequence comment = msg;
                final GsonVolleyLoaderForObject loader
                        = ResponseLoaderFactory.createLoader
                        (activity, ApiUrls.buildComicGiftUrl(activity,comicId,userId,count), GiftResultData.class);
                HashMap<String, String> params = new HashMap<>();
                params.put("comment", comment.toString());
                loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftResultData>() {
                    @Override
                    public void onSuccess(GiftResultData resultData) {
                        if (null == resultData) {
                            view.onPayFailed(RESULT_FAILURE,"返回数据异常！");
                            return;
                        }
                        UserEntity newManager = UserManager.getCurrentUser();
                        newManager.setCoin(resultData.userCoin);
                        newManager.setTicket(resultData.userTicket);
                        UserManager.login(newManager);
                        // Here onGiftSent runs before voteNum and remainingVotes are refreshed,
                        // the reverse of the ticket branch order.
                        view.onGiftSent(resultData);
                        voteNum = resultData.voteNum;
                        remainingVotes = 3 - resultData.votedCoinTicketNum;
                        // Coin gifts post CoinGiftEvent and do not touch TicketCache.
                        EventBus.getDefault().post(new CoinGiftEvent());
                        if (null != resultData.commentItemRD)
                        if (resultData.commentItemRD.getComicComment()!=null)
                            EventBus.getDefault().post(new CommentWithPosition(resultData.commentItemRD, comicId));

                            //奖励显示
                        if (0!=resultData.addGiftNum) {
                            // Coin rewards put addGiftNum in the second slot, with zero tickets.
                            EventBus.getDefault().post(new RewardEvent(0, resultData.addGiftNum, comicId));
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        view.onPayFailed(errCode, errMsg);
                    }
                }, activity,null,params);
            }
        }
    }
}
