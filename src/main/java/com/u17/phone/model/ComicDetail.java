/*
 * Holds a comic's descriptive and statistical data plus its chapter list, and converts it to and
 * from cache bytes through writer and reader. The chapter records are appended after the comic's
 * own fields by calling each Chapter's writer in turn. Only the fields that writer touches survive
 * a round trip; the rest keep whatever value the reading instance already had.
 */
package com.u17.phone.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情：漫画信息与章节列表，以toByteArray存入下载缓存
 */
public class ComicDetail extends BaseCacheable {

	/**
	 * Boxed, but writer stores null as 0, so after a cache round trip a missing id reads back as
	 * 0.
	 */
	private Integer comicId;
	private String name;
	private String cover;
	private String bigCover;
	private String description;
	private String authorName;
	private int cateId;
	private String theme;
	private String firstLetter;
	private String groupIds;
	private int isCanRecord;
	private int is_vip;
	private int type;
	private int lastUpdateChapterId;
	private String lastUpdateChapterName;
	/**
	 * Boxed like comicId. writer stores null as 0, and reader boxes it back, so null never
	 * survives a round trip.
	 */
	private Long lastUpdateTime;
	private long totalClick;
	private long totalTicket;
	private long totalTucao;
	/**
	 * A string, not a number, so parse it before doing any arithmetic with it.
	 */
	private String totalComment;
	private int monthTicket;
	private int allImage;
	private int threadId;
	private long requestTime;
	private long expiredTime;
	private int isSubcrible;
	/**
	 * Not written to cache bytes, so reader leaves it unchanged. Set it again after loading.
	 */
	private boolean downLoaded;
	/**
	 * Starts empty. setChapterList accepts null, which writer records as zero chapters.
	 */
	private List<Chapter> chapterList = new ArrayList<Chapter>();
	/** 上次阅读的位置，来自漫画的动态详情 */
	private LastRead lastRead;
	/** 作者 */
	private Author author;
	/** 连载状态 */
	private int seriesStatus;

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public int getSeriesStatus() {
		return seriesStatus;
	}

	public void setSeriesStatus(int seriesStatus) {
		this.seriesStatus = seriesStatus;
	}

	public LastRead getLastRead() {
		return lastRead;
	}

	public void setLastRead(LastRead lastRead) {
		this.lastRead = lastRead;
	}

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public int getIsCanRecord() {
		return isCanRecord;
	}

	public void setIsCanRecord(int isCanRecord) {
		this.isCanRecord = isCanRecord;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLastUpdateChapterId() {
		return lastUpdateChapterId;
	}

	public void setLastUpdateChapterId(int lastUpdateChapterId) {
		this.lastUpdateChapterId = lastUpdateChapterId;
	}

	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}

	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getTotalClick() {
		return totalClick;
	}

	public void setTotalClick(long totalClick) {
		this.totalClick = totalClick;
	}

	public long getTotalTicket() {
		return totalTicket;
	}

	public void setTotalTicket(long totalTicket) {
		this.totalTicket = totalTicket;
	}

	public long getTotalTucao() {
		return totalTucao;
	}

	public void setTotalTucao(long totalTucao) {
		this.totalTucao = totalTucao;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public int getMonthTicket() {
		return monthTicket;
	}

	public void setMonthTicket(int monthTicket) {
		this.monthTicket = monthTicket;
	}

	public int getAllImage() {
		return allImage;
	}

	public void setAllImage(int allImage) {
		this.allImage = allImage;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public int getIsSubcrible() {
		return isSubcrible;
	}

	public void setIsSubcrible(int isSubcrible) {
		this.isSubcrible = isSubcrible;
	}

	public boolean isDownLoaded() {
		return downLoaded;
	}

	public void setDownLoaded(boolean downLoaded) {
		this.downLoaded = downLoaded;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void writer(DataOutputStream dos) throws IOException {
		// Writes the fixed part first: 11 ints (counting the chapter count), 6 longs, and 10
		// strings with 2-byte length prefixes, which is 112 bytes before string contents. With all
		// strings empty and two chapters named "Ch1", the total is 112 + 2 × 57 = 226 bytes.
		dos.writeInt(comicId == null ? 0 : comicId);
		writeString(dos, name);
		writeString(dos, cover);
		writeString(dos, bigCover);
		// Any of these strings over 65535 encoded bytes (about 21845 CJK characters at 3 bytes
		// each) makes writeUTF throw, and toByteArray then returns null.
		writeString(dos, description);
		writeString(dos, authorName);
		dos.writeInt(cateId);
		writeString(dos, theme);
		writeString(dos, firstLetter);
		writeString(dos, groupIds);
		dos.writeInt(isCanRecord);
		dos.writeInt(is_vip);
		dos.writeInt(type);
		dos.writeInt(lastUpdateChapterId);
		writeString(dos, lastUpdateChapterName);
		dos.writeLong(lastUpdateTime == null ? 0 : lastUpdateTime);
		dos.writeLong(totalClick);
		dos.writeLong(totalTicket);
		dos.writeLong(totalTucao);
		writeString(dos, totalComment);
		dos.writeInt(monthTicket);
		dos.writeInt(allImage);
		dos.writeInt(threadId);
		dos.writeLong(requestTime);
		dos.writeLong(expiredTime);
		dos.writeInt(isSubcrible);
		// The chapter count is written right before the chapter records, because reader uses it to
		// know how many records to consume.
		int size = chapterList == null ? 0 : chapterList.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			// Calls Chapter's package-private writer, so Chapter's layout is nested inside this
			// one and a change there also changes these bytes.
			chapterList.get(i).writer(dos);
		}
	}

	@Override
	public void reader(DataInputStream dis) throws IOException {
		// Mirrors writer field by field. Inserting a field on one side only misreads every field
		// after it, and bytes cached under an older layout carry no marker to detect this.
		comicId = dis.readInt();
		name = dis.readUTF();
		cover = dis.readUTF();
		bigCover = dis.readUTF();
		description = dis.readUTF();
		authorName = dis.readUTF();
		cateId = dis.readInt();
		theme = dis.readUTF();
		firstLetter = dis.readUTF();
		groupIds = dis.readUTF();
		isCanRecord = dis.readInt();
		is_vip = dis.readInt();
		type = dis.readInt();
		lastUpdateChapterId = dis.readInt();
		lastUpdateChapterName = dis.readUTF();
		lastUpdateTime = dis.readLong();
		totalClick = dis.readLong();
		totalTicket = dis.readLong();
		totalTucao = dis.readLong();
		totalComment = dis.readUTF();
		monthTicket = dis.readInt();
		allImage = dis.readInt();
		threadId = dis.readInt();
		requestTime = dis.readLong();
		expiredTime = dis.readLong();
		isSubcrible = dis.readInt();
		int size = dis.readInt();
		// The chapter list is replaced only after every record has been read, so a failure keeps
		// the previous list while the earlier scalar fields are already overwritten.
		ArrayList<Chapter> list = new ArrayList<Chapter>(size);
		for (int i = 0; i < size; i++) {
			Chapter chapter = new Chapter();
			chapter.reader(dis);
			list.add(chapter);
		}
		chapterList = list;
	}

}
