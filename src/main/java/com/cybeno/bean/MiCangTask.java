/*
 * Response whose payload is one MiCangTaskInfo: a WallInfo record and the list of TaskInfo
 * entries. MiCang1LIstAdapter reads each task's title, score and isFinish, where only 1 counts as
 * done.
 */
package com.cybeno.bean;

import java.util.List;

public class MiCangTask {
	public int code;
	public String errorDescription;
	public MiCangTaskInfo dataObject;
	
	public class MiCangTaskInfo{
		public WallInfo wall;
		public List<TaskInfo> task;
		
		public class WallInfo{
			public int id;
			public String title;
			public int score;
			public int ishide;
			public int systemType;
			public int issort;
			public String image;
		}
		public class TaskInfo{
			public int id;
			public String title;
			public int score;
			public int status;
			public int walld;
			public int isFinish;
			public int sort;
		}
	}
}
