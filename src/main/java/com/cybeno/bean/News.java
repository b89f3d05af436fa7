/*
 * Response shape for news: a code, an error text and a list of NewsInfo. The news adapter reads
 * postTitle, postDate (epoch milliseconds) and smeta_p, where null means no picture.
 */
package com.cybeno.bean;

import java.util.List;

public class News {
	public int code;
	public String errorDescription;
	public List<NewsInfo> dataObject;
	
	public class NewsInfo{
		public long id;
		public int postAuthor;
		public String postKeywords;
		public String postTitle;
		public String postContent;
		public long postDate;
		public int postParent;
		public String postExcerpt;
		public int postType;
		public String postMimeType;
		public int postStatus;
		public int commentStatus;
		public int commentCount;
		public String smeta ;
		public String smeta_p;
	}
}
