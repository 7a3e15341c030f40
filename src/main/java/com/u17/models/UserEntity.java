/*
 * Holds the logged-in user's profile, balances, membership data and account flags, with many
 * accessors named in camelCase for snake_case fields. The VIP helpers derive membership state from
 * group_user alone. The object crosses processes as a Parcelable by writing itself whole as a
 * Serializable, so every field type, including the nested Voucher, must stay serializable.
 */
package com.u17.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 登录用户。Gson 按字段名对应接口 user 对象的键，改名会读不到。
 * group_user：1 会员，2 冻结，99 过期，其它为未开通。
 */
public class UserEntity implements Serializable, Parcelable {

	private int user_id;
	private String username;
	private String nickname;
	private String face;
	private String email;
	private String mobile;
	private String ctcc_mobile;
	private String gender;
	private String birthday;
	private int sex_type;
	private String short_description;
	private String site;
	private String other_user_id;
	private int coin;
	private int ticket;
	private int reading_ticket;
	private int score;
	private int level;
	private int share;
	private int bound_email;
	private boolean nickname_edit;
	private int group_user;
	private int group_admin;
	private int group_author;
	private String vip_type;
	private int vip_level;
	private int vip_status;
	/**
	 * This value is in seconds, so multiply it by 1000 before comparing it with
	 * System.currentTimeMillis().
	 */
	private long vip_end_time;
	private int vip_exp;
	private float vip_exp_cpl;
	private int year_pay;
	private int sign_type;
	private int client_sign;
	private int info_tip;
	private int master_device;
	private int real_auth;
	private String real_name;
	private int is_author;
	private int follow_total;
	private boolean fav_red;
	private boolean out_ad_open;
	private boolean user_is_more;
	private boolean is_up_pwd;
	/** 阅读券领取状态 */
	public Voucher voucher;

	/** 阅读券：whetherReceive 领取状态，voucherDay 还需等待的天数 */
	public static class Voucher implements Serializable {
		/**
		 * Public fields with no accessors; they travel inside the serialized UserEntity, which is
		 * why Voucher implements Serializable too.
		 */
		public int whetherReceive;
		public int voucherDay;
	}

	/**
	 * getUserId and setUserId read and write user_id.
	 */
	public int getUserId() {
		return user_id;
	}

	public void setUserId(int userId) {
		this.user_id = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Reads the mobile field; its setter, setPhoneNumber, appears further down.
	 */
	public String getPhoneNumber() {
		return mobile;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getSexType() {
		return sex_type;
	}

	public String getShort_description() {
		return short_description;
	}

	public String getSite() {
		return site;
	}

	/**
	 * Writes other_user_id.
	 */
	public void setsOtherId(String otherId) {
		this.other_user_id = otherId;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public int getReadingTicket() {
		return reading_ticket;
	}

	public void setReadingTicket(int readingTicket) {
		this.reading_ticket = readingTicket;
	}

	public int getScore() {
		return score;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public void setIsBoundEmail(int boundEmail) {
		this.bound_email = boundEmail;
	}

	public void setCanNicknameEdit(boolean canEdit) {
		this.nickname_edit = canEdit;
	}

	public int getGroupUser() {
		return group_user;
	}

	public void setGroupUser(int groupUser) {
		this.group_user = groupUser;
	}

	public void setGroupAdmin(int groupAdmin) {
		this.group_admin = groupAdmin;
	}

	public void setGroupAuthor(int groupAuthor) {
		this.group_author = groupAuthor;
	}

	/**
	 * Writes vip_type, a String, while vip_level and vip_status are ints.
	 */
	public void setsVipType(String vipType) {
		this.vip_type = vipType;
	}

	public int getVip_level() {
		return vip_level;
	}

	public void setVip_level(int vipLevel) {
		this.vip_level = vipLevel;
	}

	/** 1 体验，2 包月，3 连续包月，4 冻结，5 年费 */
	public int getVipStatus() {
		return vip_status;
	}

	public void setVipStatus(int vipStatus) {
		this.vip_status = vipStatus;
	}

	/** 会员到期时间，单位秒 */
	public long getVipEndTime() {
		return vip_end_time;
	}

	public void setVipEndTime(long vipEndTime) {
		this.vip_end_time = vipEndTime;
	}

	public int getVip_exp() {
		return vip_exp;
	}

	/** 当前等级经验完成度 0-1 */
	public float getVip_exp_cpl() {
		return vip_exp_cpl;
	}

	/**
	 * Returns year_pay; setnYearPay writes it.
	 */
	public int getnYearPay() {
		return year_pay;
	}

	public void setnYearPay(int yearPay) {
		this.year_pay = yearPay;
	}

	public int getSignType() {
		return sign_type;
	}

	public void setSignType(int signType) {
		this.sign_type = signType;
	}

	public int getClient_sign() {
		return client_sign;
	}

	public void setClient_sign(int clientSign) {
		this.client_sign = clientSign;
	}

	public int getInfoTip() {
		return info_tip;
	}

	public int getMaster_device() {
		return master_device;
	}

	public void setMaster_device(int masterDevice) {
		this.master_device = masterDevice;
	}

	public int getReal_auth() {
		return real_auth;
	}

	public void setReal_auth(int realAuth) {
		this.real_auth = realAuth;
	}

	public String getRealName() {
		return real_name;
	}

	public int getIsAuthor() {
		return is_author;
	}

	public int getFollow_total() {
		return follow_total;
	}

	public void setFollow_total(int followTotal) {
		this.follow_total = followTotal;
	}

	public boolean isFavRed() {
		return fav_red;
	}

	public boolean isOut_ad_open() {
		return out_ad_open;
	}

	public boolean isUser_is_more() {
		return user_is_more;
	}

	public boolean is_up_pwd() {
		return is_up_pwd;
	}

	/** 会员中（group_user 为 1） */
	public boolean isUserBelongVip() {
		// Looks only at group_user. vip_status and vip_end_time play no part, so they can differ
		// without changing this result.
		return group_user == 1;
	}

	/** 会员已冻结 */
	public boolean isUserVipFrozen() {
		return group_user == 2;
	}

	/** 会员已过期 */
	public boolean isUserVipExpire() {
		// The three checks compare group_user with 1, 2 and 99, so at most one is true. Any other
		// value, such as 0, makes all three false.
		return group_user == 99;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mobile = phoneNumber;
	}

	/** 电信连续包月绑定的手机号 */
	public String getCtcc_mobile() {
		return ctcc_mobile;
	}

	/**
	 * 跨进程传递（ProcessCache）：整个对象按 Serializable 写进 Parcel
	 */
	public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
		@Override
		public UserEntity createFromParcel(Parcel in) {
			// Reads back the single Serializable written by writeToParcel and casts it. Java
			// deserialization builds a new object graph, so the result, voucher included, is a
			// separate copy, not the sender's instance.
			return (UserEntity) in.readSerializable();
		}

		@Override
		public UserEntity[] newArray(int size) {
			return new UserEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole object as one Serializable instead of field by field, so fields added
		// later travel without touching this method or createFromParcel. flags is not consulted.
		dest.writeSerializable(this);
	}
}
