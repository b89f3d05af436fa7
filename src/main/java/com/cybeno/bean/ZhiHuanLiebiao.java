/*
 * Response listing Zhi records; start and end dates are kept as strings, shopid is a long, and
 * score and user are ints.
 */
package com.cybeno.bean;

import java.util.List;

public class ZhiHuanLiebiao {
	
	public int code;
	public List<Zhi> dataObject;
	public String errorDescription;
	public class Zhi{
		public String enddate;
		public int id;
		public int replacescore;
		public int replaceuser;
		public long shopid;
		public String startdate;
		public String replacetype;
	}
}
