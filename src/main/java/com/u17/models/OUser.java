/*
 * Holds user fields under server-side names, with several numeric values stored as strings. It
 * converts itself into a UserEntity. convertUserEntitiy copies each field across and parses the
 * string ones with str2int or str2long, which fall back to 0 when the text is bad.
 */
package com.u17.models;

import android.text.TextUtils;

/**
 * 和服务器交互真实的用户实体
 */
public class OUser {
	  String 	user_id 			;// id
	  String 	nickname 			; // 昵称
	  String 	other_user_id 		;	// 其他站点用户id
	  String 	face 				; // 头像
	  String 	username 			; // 用户名
	  String 	web 				; // 网站
	  int 		ticket 				; // 漫读券
	  String 	coin 				; // 漫读币
	 int    	level 				; // 用户等级
	 int    	vip_level 			; // vip等级
	 String 	vip_type 			; // vip类型
	  String 	bound_email 		; // 绑定邮箱
	  String 	nickname_edit 		; // 能否编辑昵称，1为能
	 int    	year_pay 			; // 用户年费
	 String 	vip_end_time 		; // vip会员到期时间
	  String 	email; 				 // 邮箱
	  String 	group_admin; 		 // 分组admin
	  String 	group_author; 		 // 分组author
	 String 	group_user; 		 // 分组user
	 int 		share; 				 // 是否分享
	
	
	/**
	 * String fields that are null or empty are skipped, so the UserEntity keeps its own value for
	 * them. Fields set without a check, such as face and nickname, pass null straight through.
	 */
	public UserEntity convertUserEntitiy(){
		UserEntity user = new UserEntity();
		
		user.setFace(face);
		user.setVip_level(vip_level);
		if (!TextUtils.isEmpty(nickname_edit)) {		
			// Any parsed value of 1 or more means editable. For example, "2" gives true, while
			// "abc" falls back to 0 and gives false.
			user.setCanNicknameEdit(str2int(nickname_edit, 0)>=1?true:false);
		}
		user.setEmail(email);
		if (!TextUtils.isEmpty(bound_email)) {   
			user.setIsBoundEmail( str2int(bound_email, 0));;		
		}
		if (!TextUtils.isEmpty(coin)) {
			user.setCoin(str2int(coin, 0));			
		}
		if (!TextUtils.isEmpty(other_user_id)) {
			user.setsOtherId(other_user_id);
		}
		user.setNickname(nickname);
		user.setnYearPay(year_pay);
		if (!TextUtils.isEmpty(vip_end_time)) {    
			// Parsed as a long, so a value above the int range such as "3000000000" is kept
			// intact.
			user.setVipEndTime(str2long(vip_end_time, 0));;
		}
		if (!TextUtils.isEmpty(group_admin)) {
			 user.setGroupAdmin(str2int(group_admin, 0));
		}
		user.setsVipType(vip_type);
		if (!TextUtils.isEmpty(group_author)) {
			user.setGroupAuthor(str2int(group_author, 0));
		}
		if (!TextUtils.isEmpty(user_id)) {
			user.setUserId((str2int(user_id, 0)));
		}
		user.setTicket( ticket);
		user.setLevel( level); 
		user.setUsername(  username);
		user.setShare(share);
		if (!TextUtils.isEmpty(group_user)) {
			user.setGroupUser(str2int(group_user, 0));
		}
		
		return user;
	}
	
	/**
	 * Catches every exception, so "12a" and any value above Integer.MAX_VALUE both return def.
	 */
	public int str2int(String str, int def){
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return def;
		}
	}
	
	/**
	 * def is an int widened to long. For example, "9999999999" parses, while "9.5" returns def.
	 */
	public long str2long(String str, int def){
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return def;
		}
	}
	
}
