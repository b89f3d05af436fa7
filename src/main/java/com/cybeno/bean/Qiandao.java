/*
 * Response whose payload is one record with signNo and two float score amounts.
 */
package com.cybeno.bean;

public class Qiandao {
	public int code;
	public String errorDescription;
	public Qianxiaodao dataObject;
	
	public class Qianxiaodao{
		public int signNo;
		public float getScore;
		public float getWscore;
	}
}
