/*
 * Response shape for the account records list: a status code, an error text and a list of
 * AccountInfo; the cash screen shows tradeDate, tradeType and tradeScore from each.
 */
package com.cybeno.bean;

import java.util.List;

public class Account {
	public int code;
	public String errorDescription;
	public List<AccountInfo> dataObject;

	public class AccountInfo {
		public double tradeScore;
		public String tradeStatus;
		public int expenseStatus;
		public int id;
		public int userId;
		public String tradeType;
		public String tradeDate;
		public String tradeDateStr;
		public int wall;
		public int shopType;
	}

}
