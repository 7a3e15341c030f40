package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comic entry on a ranking list. The int status fields use the codes listed beside each field,
 * and rankingLevel 0 hides the tag.
 */
public class RankingListDetail implements Parcelable {
	private int comicId; // 漫画id
	private String cover;  // 封面
	private int isDujiaType; // 是否独家 0非独家 1编辑推荐独家 2作者申请独家
	private int isShouquanType; //是否授权 0非授权 1授权
	private int isOver; //是否完结 0连载中 1已完结 2其它
	private String comicName; //漫画名字
	private int rankingLevel; //独家or授权or完结标签（值0的标签不显示）
	private int commentNum; //评论数目
	private String author; //作者
	private String comicDescription; //简介
	private String comicUrl; //漫画链接
	private String explainUrl; //什么叫独家

	/**
	 * @return the comicId
	 */
	public int getComicId() {
		return comicId;
	}

	/**
	 * @param comicId the comicId to set
	 */
	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getIsDujiaType() {
		return isDujiaType;
	}

	public void setIsDujiaType(int isDujiaType) {
		this.isDujiaType = isDujiaType;
	}

	public int getIsShouquanType() {
		return isShouquanType;
	}

	public void setIsShouquanType(int isShouquanType) {
		this.isShouquanType = isShouquanType;
	}

	public int getIsOver() {
		return isOver;
	}

	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}



	/**
	 * @return the comicName
	 */
	public String getComicName() {
		return comicName;
	}

	/**
	 * @param comicName the comicName to set
	 */
	public void setComicName(String comicName) {
		this.comicName = comicName;
	}

	/**
	 * @return the rankingLevel
	 */
	public int getRankingLevel() {
		return rankingLevel;
	}

	/**
	 * @param rankingLevel the rankingLevel to set
	 */
	public void setRankingLevel(int rankingLevel) {
		this.rankingLevel = rankingLevel;
	}

	/**
	 * @return the commentNum
	 */
	public int getCommentNum() {
		return commentNum;
	}

	/**
	 * @param commentNum the commentNum to set
	 */
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the comicDescription
	 */
	public String getComicDescription() {
		return comicDescription;
	}

	/**
	 * @param comicDescription the comicDescription to set
	 */
	public void setComicDescription(String comicDescription) {
		this.comicDescription = comicDescription;
	}

	/**
	 * @return the comicUrl
	 */
	public String getComicUrl() {
		return comicUrl;
	}

	/**
	 * @param comicUrl the comicUrl to set
	 */
	public void setComicUrl(String comicUrl) {
		this.comicUrl = comicUrl;
	}

	/**
	 * @return the explainUrl
	 */
	public String getExplainUrl() {
		return explainUrl;
	}

	/**
	 * @param explainUrl the explainUrl to set
	 */
	public void setExplainUrl(String explainUrl) {
		this.explainUrl = explainUrl;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors or other special objects are carried.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
