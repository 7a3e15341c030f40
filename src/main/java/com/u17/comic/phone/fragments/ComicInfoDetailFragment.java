/*
 * Fills a comic detail panel with the description, category, serial state, authorization, type,
 * update day, and the click, favorite, monthly ticket and tucao counts. All of these come from the
 * preloaded read model held by the app's preload manager. onCreate reads the comic id from the
 * arguments, and onViewCreated then binds the views once. Nothing is set unless the preloaded
 * entry has the same id and carries both static and realtime data; otherwise every view keeps its
 * layout text.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.BaseFragment;
import com.u17.configs.CollectionUtils;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.LogUtils;

import java.util.List;

/**
 * 漫画信息 详情Fragment
 */

public class ComicInfoDetailFragment extends BaseFragment {

    /**
     * Id from the "comic_id" argument. It stays 0 when there are no arguments or the key is
     * absent, and 0 then matches only a preloaded entry whose id is also 0.
     */
    private int comicId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoDetailFragment onCreate");
        }
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            comicId = getArguments().getInt("comic_id");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoDetailFragment onCreateView");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comic_info_detail, container, false);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here means the view tree is complete and comicId was already read in onCreate.
        bindInfoViews(view);
    }

    /**
     * Reads the preloaded entry synchronously and makes no request of its own, so a mismatched id
     * or missing data leaves the panel unfilled.
     */
    private void bindInfoViews(View view) {

        TextView descriptionView = (TextView) view.findViewById(R.id.fragment_info_detail_description);
        TextView updateTimeView = (TextView) view.findViewById(R.id.fragment_info_detail_update_time);
        TextView classifyView = (TextView) view.findViewById(R.id.fragment_info_detail_classify);
        TextView stateView = (TextView) view.findViewById(R.id.fragment_info_detail_state);
        TextView clickView = (TextView) view.findViewById(R.id.fragment_info_detail_click);
        TextView collectView = (TextView) view.findViewById(R.id.fragment_info_detail_collect);
        TextView typeView = (TextView) view.findViewById(R.id.fragment_info_detail_type);
        TextView authorizationView = (TextView) view.findViewById(R.id.fragment_info_detail_authorization);
        TextView ticketView = (TextView) view.findViewById(R.id.fragment_info_detail_ticket);
        TextView tucaoView = (TextView) view.findViewById(R.id.fragment_info_detail_tucao);

        //快速从Application拿到Preload的缓存混合实体，若当前漫画ID == 预加载漫画ID，则直接显示缓存
        ComicReadModel preloadEntry = U17App.getInstance().getComicPreLoadManager().getReadEntity();
        // The id check stops a preload for a different comic from filling this page.
        if (preloadEntry!=null&&comicId==preloadEntry.getComicId()){
            ComicStaticReturnData staticData = preloadEntry.getStaticData();
            ComicRealtimeReturnData realTimeData = preloadEntry.getRealtimeData();
            // Both parts are required even for the static fields; if either is null, no field is
            // set.
            if (staticData!=null&&realTimeData!=null){
                ComicStatic comicStatic = staticData.getComicStatic();
                if (comicStatic!=null){

                    // A null or empty description shows the placeholder text instead.
                    descriptionView.setText(TextUtils.isEmpty(comicStatic.getDescription())?"这家伙很懒，什么都没留下":comicStatic.getDescription());

                    //分类
                    List<String> themeIds = comicStatic.getThemeIds();
                    // A null or empty list leaves the category view as laid out. Each id is
                    // followed by a space, so ["a","b"] shows "类别: a b " with a trailing space.
                    if (themeIds!=null&&!themeIds.isEmpty()){
                        StringBuilder sb=new StringBuilder();
                        for (String s : themeIds) {
                            sb.append(s+" ");
                        }

                        classifyView.setText("类别: "+sb.toString());
                    }

                    //连载状态
                    String staus = comicStatic.getSeriesStatus();
                    // Codes "0", "1" and "2" each get a label, and a null or empty status counts
                    // as serializing. Any other code, such as "5", leaves the view untouched.
                    if (!TextUtils.isEmpty(staus)){
                        if (staus.equals("0")){
                            stateView.setText("状态: 连载中");
                        }else if (staus.equals("1")){
                            stateView.setText("状态: 已完结");
                        }else if (staus.equals("2")){
                            stateView.setText("状态: 暂停更新");
                        }
                    }else {
                        stateView.setText("状态: 连载中");
                    }

                    //授权
                    int accredit = comicStatic.getAccredit();
                    // Codes 1 to 6 each map to one label; any other value, including 0, sets
                    // nothing.
                    if (accredit ==6){
                        authorizationView.setText("授权: 独家");
                    }else if (accredit ==2){
                        authorizationView.setText("授权: 签约");
                    }else if (accredit ==1){
                        authorizationView.setText("授权: 首发");
                    }else if (accredit ==3){
                        authorizationView.setText("授权: 合作");
                    }else if (accredit ==4){
                        authorizationView.setText("授权: 小树");
                    }else if (accredit ==5){
                        authorizationView.setText("授权: 商务");
                    }

                    //类型
                    typeView.setText("类型: "+comicStatic.getCate_id());

                    //更新时间
                    String last_update_week = comicStatic.getLast_update_week();
                    // Week starts at 0, so a null or non-numeric value, whose parse throws and is
                    // ignored, falls outside 1..7 and the update view is not set. For example "3"
                    // gives 周三 and "7" gives 周日.
                    int week = 0;
                    try {
                        week = Integer.parseInt(last_update_week);
                    }catch (Exception ignored){}

                    String weekStr = "周";
                    if (week>=1&&week<=7){
                        switch (week){
                            case 1:
                                weekStr = "周"+"一";
                                break;
                            case 2:
                                weekStr = "周"+"二";
                                break;
                            case 3:
                                weekStr = "周"+"三";
                                break;
                            case 4:
                                weekStr = "周"+"四";
                                break;
                            case 5:
                                weekStr = "周"+"五";
                                break;
                            case 6:
                                weekStr = "周"+"六";
                                break;
                            case 7:
                                weekStr = "周"+"日";
                                break;
                        }
                        updateTimeView.setText(weekStr);
                    }

                }

                // Realtime counts are bound even when the static part had no ComicStatic.
                ComicRealtime comic = realTimeData.getComic();
                if (comic!=null){
                    //点击量
                    long totalClick = comic.getTotalClick();
                    // Positive counts go through CollectionUtils.formatCount; zero and negative
                    // values both show a literal "0".
                    if (totalClick>0){
                        String totalClickStr = CollectionUtils.formatCount(totalClick);
                        clickView.setText("点击: "+totalClickStr);
                    }else {
                        clickView.setText("点击: 0");
                    }

                    //收藏量
                    int favorite_total = comic.getFavorite_total();
                    if (favorite_total>0){
                        String collectStr = CollectionUtils.formatCount(favorite_total);
                        collectView.setText("收藏: "+collectStr);
                    }else {
                        collectView.setText("收藏: 0");
                    }

                    //月票数
                    long monthlyTicket = comic.getMonthlyTicket();
                    if (monthlyTicket>0){
                        String ticketStr = CollectionUtils.formatCount(monthlyTicket);
                        ticketView.setText("月票: "+ticketStr);
                    }else {
                        ticketView.setText("月票: 0");
                    }

                    //总吐槽数
                    long total_tucao = comic.getTotal_tucao();
                    if (total_tucao>0){
                        tucaoView.setText("吐槽: "+CollectionUtils.formatCount(total_tucao));
                    }else {
                        tucaoView.setText("吐槽: 0");
                    }
                }

            }
        }
    }

    /**
     * Adds only debug logging before the base class teardown.
     */
    @Override
    public void onDestroy() {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoDetailFragment onDestroy");
        }
        super.onDestroy();
    }
}
