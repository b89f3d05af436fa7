/*
 * Shows a list of channel names for the user to pick from. A tap sends the entry at the same index
 * of channel_types to MainActivity as "newsType" and closes this screen. The two string arrays are
 * matched only by index, so they must keep the same order and length. Resume and pause are
 * reported to MobclickAgent.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.woxin.R;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.woxin.MainActivity;

/**
 * 频道选择：点击频道后回到首页并显示该频道（newsType）
 */
public class AddActivity extends Activity {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Only the names are shown; types is final so the click listener can read the hidden value
		// at the clicked position.
		final String[] types = getResources().getStringArray(R.array.channel_types);
		ListView lv_add_channels = (ListView) findViewById(R.id.lv_add_channels);
		lv_add_channels.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.channel_names)));
		lv_add_channels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("newsType", types[position]);
				// CLEAR_TOP returns to an existing MainActivity by removing the screens above it,
				// instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Has the public void (View) signature that a layout onClick attribute calls; it only closes
	 * the screen.
	 */
	public void Back(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
