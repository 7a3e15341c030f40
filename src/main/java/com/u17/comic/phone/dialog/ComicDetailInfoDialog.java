/*
 * Dialog that fills in a comic's summary: description, categories, status, licence, type, weekly
 * update day, and click, favourite, monthly ticket and comment counts. The static and realtime
 * data come from the constructor and are read once in onCreate. onCreate finds every text view and
 * then sets each one from the two objects. If either object is null, every view keeps whatever
 * text the layout gives it.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.U17BaseDialog;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.utils.ContextUtil;

import java.util.List;

/**
 * 漫画详情简介对话框
 */

public class ComicDetailInfoDialog extends U17BaseDialog {

    private TextView inductionTextView;
    private TextView updateTimeTextView;
    private TextView categoryTextView;

    private TextView stateTextView;
    private TextView clickTextView;
    private TextView favouriteTextView;
    private TextView typeTextView;
    private TextView authorizeTextView;
    private TextView ticketTextView;
    private TextView tucaoTextView;
    private ComicStatic comicStatic;
    private ComicRealtime comicRealtime;

    /**
     * Either argument may be null; onCreate then skips filling in the data.
     */
    public ComicDetailInfoDialog(Context context,ComicStatic comicStatic,ComicRealtime comicRealtime) {
        super(context);
        this.comicStatic = comicStatic;
        this.comicRealtime = comicRealtime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comic_detail_info);
        setCanceledOnTouchOutside(true);
        int screenWidth = ContextUtil.getScreenWidth(getContext());
        int screenHeight = ContextUtil.getScreenHeight(getContext());
        // dialogWidth is 80% of the shorter screen side, so the dialog fits in either orientation;
        // for a width of 1080 and a height of 1920 it is 1080 * 0.8 = 864.
        dialogWidth = (int) ((screenWidth > screenHeight ? screenHeight : screenWidth) * 0.8);
        inductionTextView = (TextView) findViewById(R.id.comic_detail_induction_tv);
        updateTimeTextView = (TextView) findViewById(R.id.comic_detail_update_time_tv);
        categoryTextView = (TextView) findViewById(R.id.comic_detail_category_tv);
        clickTextView = (TextView) findViewById(R.id.comic_detail_click);
        stateTextView = (TextView) findViewById(R.id.comic_detail_state);
        favouriteTextView = (TextView) findViewById(R.id.comic_detail_favourite);
        typeTextView = (TextView) findViewById(R.id.comic_detail_type);
        authorizeTextView = (TextView) findViewById(R.id.comic_detail_authorize);
        ticketTextView = (TextView) findViewById(R.id.comic_detail_ticket);
        tucaoTextView = (TextView) findViewById(R.id.comic_detail_tucao);
        if(comicRealtime != null && comicStatic != null){
            String introduce = comicStatic.getDescription();
            // A null or empty description is replaced by placeholder text saying the author left
            // nothing.
            introduce = TextUtils.isEmpty(introduce) ? "这家伙很懒，什么都没留下" : comicStatic.getDescription();
            inductionTextView.setText(introduce);
            List<String> theme_list = comicStatic.getThemeIds();
            // Theme ids are joined with a space after each, so ["a", "b"] shows as "类别: a b " with
            // a trailing space; with no ids the category view keeps its layout text.
            if(theme_list != null && !theme_list.isEmpty()){
                StringBuilder contributor_str = new StringBuilder();
                for(String str : theme_list){
                    contributor_str.append(str + " ");
                }
                categoryTextView.setText("类别: " + contributor_str.toString());
            }
            String status = comicStatic.getSeriesStatus();
            // Status codes "0", "1" and "2" map to serializing, finished and paused; a missing or
            // empty status counts as serializing, while any other non-empty code leaves the view
            // unchanged.
            if(!TextUtils.isEmpty(status)){
                if("0".equals(status)){
                    stateTextView.setText("状态: 连载中");
                }else if("1".equals(status)){
                    stateTextView.setText("状态: 已完结");
                }else if("2".equals(status)){
                    stateTextView.setText("状态: 暂停更新");
                }
            }else {
                stateTextView.setText("状态: 连载中");
            }
            // Licence codes 1 to 6 each map to a fixed label, and any other value shows "未知"
            // (unknown).
            int accredit = comicStatic.getAccredit();
            if(accredit == 6){
                authorizeTextView.setText("授权: 独家");
            }else if(accredit == 2){
                authorizeTextView.setText("授权: 签约");
            }else if(accredit == 1){
                authorizeTextView.setText("授权: 首发");
            }else if(accredit == 3){
                authorizeTextView.setText("授权: 合作");
            }else if(accredit == 4){
                authorizeTextView.setText("授权: 小树");
            }else if(accredit == 5){
                authorizeTextView.setText("授权: 商务");
            }else {
                authorizeTextView.setText("授权: 未知");
            }
            String type = comicStatic.getCate_id();
            // The category id is shown as is, so a null id reads as "类型: null".
            typeTextView.setText("类型: " + type);
            String update_time = comicStatic.getLast_update_week();
            // week stays 0 when the value is null or not a number, because parseInt throws and the
            // catch swallows it; the range check below then skips the view.
            int week = 0;
            try{
                week = Integer.parseInt(update_time);
            }catch (Exception e){
                // not a number: no update day is shown
            }
            // Only 1 to 7 produce text, with 1 as Monday through 7 as Sunday, so "3" shows "周三";
            // outside that range the update view keeps its layout text.
            if(week >= 1 && week <= 7){
                String weekStr = "周";
                switch (week){
                    case 1:
                        weekStr = "周" + "一";
                        break;
                    case 2:
                        weekStr = "周" + "二";
                        break;
                    case 3:
                        weekStr = "周" + "三";
                        break;
                    case 4:
                        weekStr = "周" + "四";
                        break;
                    case 5:
                        weekStr = "周" + "五";
                        break;
                    case 6:
                        weekStr = "周" + "六";
                        break;
                    case 7:
                        weekStr = "周" + "日";
                        break;
                }
                updateTimeTextView.setText(weekStr);
            }
            if(comicRealtime != null){
                long click = comicRealtime.getTotalClick();
                // Each count above zero goes through DataTypeUtils.formatCount; zero or negative
                // values show a literal 0.
                if(click > 0){
                    clickTextView.setText("点击: " + DataTypeUtils.formatCount(click));
                }else {
                    clickTextView.setText("点击: 0");
                }
                // The favourite total is an int, unlike the other three counts, which are longs,
                // but it is formatted the same way.
                int favourite = comicRealtime.getFavorite_total();
                if(favourite > 0){
                    favouriteTextView.setText("收藏: " + DataTypeUtils.formatCount(favourite));
                }else{
                    favouriteTextView.setText("收藏: 0");
                }
                long ticket = comicRealtime.getMonthlyTicket();
                if(ticket > 0){
                    ticketTextView.setText("月票: " + DataTypeUtils.formatCount(ticket));
                }else {
                    ticketTextView.setText("月票: 0");
                }
                long tucao = comicRealtime.getTotal_tucao();
                if(tucao > 0){
                    tucaoTextView.setText("吐槽: " + DataTypeUtils.formatCount(tucao));
                }else {
                    tucaoTextView.setText("吐槽: 0");
                }
            }
        }
    }
}
