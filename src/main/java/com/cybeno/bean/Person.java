/*
 * Response shape for a single user: the code and error text plus one Userinfo with profile,
 * contact, identity, bank and score fields. Here userScore, userWscore, userMscore and userCash
 * are strings and relationUserId is a long, unlike Person1, where dataObject is a list and those
 * scores and cash are doubles. Fastjson binds JSON keys to fields by name, so renaming a field
 * stops it from being filled.
 */
package com.cybeno.bean;

public class Person {
	public int code;
	public Userinfo dataObject;
	public String errorDescription;

	public class Userinfo {
		public String motto;
		public String telPhone;
		public String profession;
		public String address3;
		public long wucan;
		public String bankName;
		public int userLevel;
		public long wancan;
		public String idEnddate;
		public String address2;
		public String nation;
		public int hallId;
		public String imageurl;
		public String userNickname;
		public String userActivationKey;
		public String signWords;
		public String bankAccount;
		public long createTime;
		public String idNumber;
		public String userEmail;
		public String idPicUrl2;
		public String levelName;
		public String idPicUrl3;
		public int userStatus;
		public long relationUserId;
		public String userRealName;
		public String userCash;
		public String address1;
		public String lastLoginIp;
		public String idLongdate;
		public int id;
		public long zaocan;
		public String userMscore;
		public int userStar;
		public int mentorLevel;
		public String userScore;
		public String userWscore;
		public String addressUsual;
		public String userPass;
		public String idPicUrl;
		public String phone;
		public long lastLoginTime;
	}
}
