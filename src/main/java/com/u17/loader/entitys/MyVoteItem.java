/*
 * Mutable model of one vote in a user's vote list: its id, title, content, option count, status,
 * deletion flag, end time, vote total, thread and comic ids, and option list. It also keeps two UI
 * flags, selected and open. setSelect and setOpen flip these flags in place, while setSelected
 * assigns the selected flag directly.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;

public class MyVoteItem{

    private long voteId;
    private String name;
    private String content;
    private int optionTotal;
    private int status;

    private boolean isSelected;

    /**
     * Deletion marker stored as an int rather than a boolean; this class gives no meaning to its
     * values.
     */
    private int    is_delete;
    private String vote_option_str;

    private String end_time_str;
    private int    voteTotal;

    private long thread_id;

    private String object_type;

    private long comic_id;

    private boolean isOpen;

    /**
     * Options of this vote; nothing initialises the list, so it stays null until setOptionList or
     * parsing fills it.
     */
    private ArrayList<CommentVoteOptionEntity> optionList;

    public String getVote_option_str() {
        return vote_option_str;
    }

    public void setVote_option_str(String vote_option_str) {
        this.vote_option_str = vote_option_str;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Flips the selected flag instead of setting it, so two calls restore the starting state; use
     * setSelected when a fixed value is needed.
     */
    public void setSelect(){
        isSelected = !isSelected;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Flips the open flag, and no setter takes a value. An item therefore starts closed (false),
     * and each call alternates closed, open, closed.
     */
    public void setOpen(){
        isOpen = !isOpen;
    }

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOptionTotal() {
        return optionTotal;
    }

    public void setOptionTotal(int optionTotal) {
        this.optionTotal = optionTotal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEnd_time_str() {
        return end_time_str;
    }

    public void setEnd_time_str(String end_time_str) {
        this.end_time_str = end_time_str;
    }

    public int getVoteTotal() {
        return voteTotal;
    }

    public void setVoteTotal(int voteTotal) {
        this.voteTotal = voteTotal;
    }

    public long getThread_id() {
        return thread_id;
    }

    public void setThread_id(long thread_id) {
        this.thread_id = thread_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public long getComic_id() {
        return comic_id;
    }

    public void setComic_id(long comic_id) {
        this.comic_id = comic_id;
    }

    public ArrayList<CommentVoteOptionEntity> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<CommentVoteOptionEntity> optionList) {
        this.optionList = optionList;
    }
}
