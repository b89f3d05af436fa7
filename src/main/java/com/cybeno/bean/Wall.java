/*
 * Response shape listing WallInfo records, each with ids, titles, descriptions, images, a score, a
 * sort value, links and share fields; pId and iscode are held as strings.
 */
package com.cybeno.bean;

import java.util.List;

public class Wall {
	public int code;
	public String errorDescription;
	public List<WallInfo> dataObject;
	
	public class WallInfo{
		public int id;
		public String title;
		public String description;
		public String image;
		public int score;
		public int issort;
		public String url;
		public String iscode;

		public String pId;
		public String descriptionOne;
		public String descriptionTwo;
		public String showImager;
		public String showTitle;
		public String shareUrl;
		public String imageTwo;
	}
}
