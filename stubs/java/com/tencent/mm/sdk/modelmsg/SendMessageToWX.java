package com.tencent.mm.sdk.modelmsg;

// Stand-in for the WeChat SDK: a message to share, to a chat (session) or to the timeline.

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}
