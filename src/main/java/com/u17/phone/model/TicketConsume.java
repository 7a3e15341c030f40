/*
 * Plain holder for the result of a ticket vote: a code and a message alongside the comic's vote
 * figures. It has no logic, and each field is read and written only through its getter and setter.
 */
package com.u17.phone.model;

public class TicketConsume {

    private int code;
    private String message;
    private String comicName;    //漫画名
    /**
     * The vote amount and the rank are kept as strings, so any numeric comparison must parse them
     * first. The counts below are plain ints.
     */
    private String totalTicket;  //投票金额
    private String rank;         //投票排名
    private int voteNum;         //保底票数份数
    private int ticketNum;       //可投票数
    /**
     * This is an int rather than a boolean, so callers compare it against a value instead of
     * testing it directly.
     */
    private int allowCast;       //是否可投票
    private String monthTicket;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(String totalTicket) {
        this.totalTicket = totalTicket;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getAllowCast() {
        return allowCast;
    }

    public void setAllowCast(int allowCast) {
        this.allowCast = allowCast;
    }

    public String getMonthTicket() {
        return monthTicket;
    }

    public void setMonthTicket(String monthTicket) {
        this.monthTicket = monthTicket;
    }
}
