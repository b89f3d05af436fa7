/*
 * Response shape for a list of users, each a Userinfo1. It differs from Person's record in its
 * types: scores and userCash are doubles, relationUserId is an int, and it adds mentorId and
 * approveStatus. Fastjson binds by field name, so a JSON number too large for int in
 * relationUserId or mentorId will not fit these fields.
 */
package com.cybeno.bean;

import java.util.List;

public class Person1 {
	public int code;
	public String errorDescription;
	public List<Userinfo1> dataObject;

	public class Userinfo1 {
		public String phone;
		public String telPhone;
		public long wancan;
		public String idEnddate;
		public int userLevel;
		public String bankName;
		public double userScore;
		public String address1;
		public double userWscore;
		public int userStatus;
		public int userStar;
		public String idNumber;
		public int mentorId;
		public int relationUserId;
		public String userRealName;
		public double userMscore;
		public int mentorLevel;
		public String address2;
		public String levelName;
		public String userPass;
		public String idPicUrl2;
		public String address3;
		public String approveStatus;
		public String idPicUrl3;
		public String idLongdate;
		public String idPicUrl;
		public double userCash;
		public long lastLoginTime;
		public int id;
		public String userEmail;
		public long createTime;
		public String lastLoginIp;
		public String bankAccount;
		public String userActivationKey;
		public String addressUsual;
		public String imageurl;

	}
}
