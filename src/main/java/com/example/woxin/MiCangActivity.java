/*
 * Fetches a list of walls from a server and opens a dialog for the entry the user taps. onCreate
 * binds the list and the telephony service, then calls Commit. Commit builds a user and device
 * payload, serialises it to JSON, runs it through MyTooLs.encrypt and POSTs it as the "para"
 * field. The async callback fills the adapter. The static wallID is shared state: it is set to the
 * first entry on load and overwritten on each tap before WallDialogFragment1 is shown, so anything
 * reading MiCangActivity.wallID after that sees the tapped entry's id.
 */
package com.example.woxin;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.fragment.WallDialogFragment1;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cybeno.adapter.MiCangLIstAdapter;
import com.cybeno.bean.Common;
import com.cybeno.bean.Wall;
import com.cybeno.bean.YueDongFang;
import com.cybeno.util.Init;
import com.cybeno.util.MyTooLs;
import com.cybeno.woxin.MainActivity;

import java.io.UnsupportedEncodingException;

public class MiCangActivity extends FragmentActivity {
	private ListView lv_micang_list;
	private Wall mWall;
	private Common mCommon;
	private MiCangLIstAdapter mAdapter;
	private TelephonyManager telephonyManager;
	/**
	 * Static and public, so the value outlives this activity instance and is visible to other
	 * classes without a reference to it.
	 */
	public static int wallID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_cang);
		Init.CommonInit(MiCangActivity.this);
		lv_micang_list = (ListView) findViewById(R.id.lv_micang_list);
		// Must be assigned before Commit runs, because Commit reads the device id from it.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Commit only queues the request, so the list is still empty when onCreate returns. A
			// failure while building or encrypting the payload is printed and leaves the list
			// empty.
			Commit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv_micang_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mWall is null until a reply with code 0 arrives. The position indexes the same
				// dataObject list that was handed to the adapter.
				wallID = mWall.dataObject.get(position).id;
				WallDialogFragment1 cacheDialogFragment = new WallDialogFragment1();
				cacheDialogFragment.show(getSupportFragmentManager(), null);
				
			}
		});
		
	}
	private void Commit() throws Exception {
		String url = "https://api.wall-service.example/wall/list";
		Gson gson = new Gson();
		HttpUtils http = new HttpUtils();
		YueDongFang shareUp = new YueDongFang();
		shareUp.userId = Init.mUserId;
		shareUp.userName = MainActivity.userName1;
		shareUp.userPhone = MainActivity.userPhone1;
		shareUp.equipmentId = telephonyManager.getDeviceId();
		shareUp.equipmentName = Build.MODEL;
		shareUp.equipmentVersion = Build.VERSION.RELEASE;
		shareUp.systemType = "1";
		RequestParams params = new RequestParams();
		String para = gson.toJson(shareUp);
		System.out.println(para);
		// The encrypted text replaces the plain JSON, which has already been printed on the line
		// above.
		para = MyTooLs.encrypt(para);
		params.addBodyParameter("para", para);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is parsed twice: first as Common to read code, and only on code
						// 0 again as Wall for the list data.
						mCommon = JSON.parseObject(responseInfo.result,Common.class);
						// Codes other than 0, 1 and 2 match no case, so nothing is shown.
						switch (mCommon.code) {
						case 0:
							mWall = JSON.parseObject(responseInfo.result,Wall.class);
							mAdapter = new MiCangLIstAdapter(
									getApplicationContext(), mWall.dataObject);
							lv_micang_list.setAdapter(mAdapter);
							// An empty list leaves wallID at whatever value it held before.
							if (!mWall.dataObject.isEmpty()) {
								wallID = mWall.dataObject.get(0).id;
							}
							System.out.println(responseInfo.result);
							break;

						case 1:
							Toast.makeText(getApplicationContext(),
									mCommon.errorDescription, Toast.LENGTH_SHORT)
									.show();
							break;
						case 2:
							Toast.makeText(getApplicationContext(),
									mCommon.errorDescription, Toast.LENGTH_SHORT)
									.show();
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络连接失败，请更换连接方式！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	public void Back(View v) {
		this.finish();
	}
}
