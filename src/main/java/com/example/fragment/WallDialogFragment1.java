/*
 * A dialog that loads the task list for the wall whose id is in MiCangActivity.wallID. It POSTs
 * that id with Init's member id and login to BASEAPI/wall/task_list. On code 0 it sets the title
 * from the wall and lists the tasks through MiCang1LIstAdapter. A non-zero code or a network
 * failure shows a toast and dismisses the dialog. The request starts in onCreateView after both
 * views are found, so neither field is null when an answer arrives.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.woxin.MiCangActivity;
import com.example.woxin.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cybeno.adapter.MiCang1LIstAdapter;
import com.cybeno.bean.MiCangTask;
import com.cybeno.util.API;
import com.cybeno.util.Init;

/**
 * 米仓任务墙的任务列表（MiCangActivity.wallID）
 */
public class WallDialogFragment1 extends DialogFragment {
	private TextView tv_micang1_title;
	private ListView lv_micang1_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the dialog title bar; the layout supplies its own title view.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wall_dialog1, container, false);
		tv_micang1_title = (TextView) view.findViewById(R.id.tv_micang1_title);
		lv_micang1_list = (ListView) view.findViewById(R.id.lv_micang1_list);
		getTasks();
		return view;
	}

	private void getTasks() {
		String url = API.BASEAPI + "/wall/task_list";
		RequestParams params = new RequestParams();
		// The static wallID is read when the request is built, so it must be set before this
		// dialog is shown.
		params.addBodyParameter("wallId", String.valueOf(MiCangActivity.wallID));
		params.addBodyParameter("memberId", Init.mUserId);
		params.addBodyParameter("login", Init.mLogin);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The answer can arrive after the fragment has left its activity. getActivity is
				// then null, and returning early avoids using the context for the adapter or
				// toast.
				if (getActivity() == null) {
					return;
				}
				MiCangTask task = JSON.parseObject(responseInfo.result, MiCangTask.class);
				if (task.code == 0) {
					tv_micang1_title.setText(task.dataObject.wall.title);
					// The adapter is given the whole dataObject, the same object that supplied the
					// wall title above.
					lv_micang1_list.setAdapter(new MiCang1LIstAdapter(getActivity(), task.dataObject));
				} else {
					Toast.makeText(getActivity(), task.errorDescription, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Same detach guard as onSuccess: without an activity there is no context for the
				// toast.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接失败，请更换连接方式！", Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}
		});
	}
}
