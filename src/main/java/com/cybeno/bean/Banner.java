/*
 * Response shape for slides: a status code, an error text and a list of BannerInfo records, each
 * with its ids, texts, picture, link and order.
 */
package com.cybeno.bean;

import java.util.List;

public class Banner {

	public int code;
	public String errorDescription;
	public List<BannerInfo> dataObject;
	
	public class BannerInfo {
		public int slideId;
		public String slideBtn;
		public String slideContent;
		public int listorder;
		public int slideCid;
		public String slideDes;
		public String slideName;
		public String slidePic;
		public int slideStatus;
		public String slideUrl;
		public String url;
	}
}
