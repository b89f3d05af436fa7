/*
 * Response with a code, an error text, a totalNum count and a single UpdateInfo payload.
 */
package com.cybeno.bean;

public class Update {
	public int code;
	public String errorDescription;
	public int totalNum;
	public UpdateInfo dataObject;
	
	public class UpdateInfo{
		public int id;
		public String type;
		public String version;
		public String url;
	}
}
