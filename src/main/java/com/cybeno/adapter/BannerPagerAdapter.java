/*
 * Builds one full-size ImageView page for each banner entry. Each picture comes from the image API
 * base plus the entry's slideUrl. Tapping a page opens TestActivity with that entry's url. The
 * adapter keeps a reference to the caller's list, so getCount follows its current size. Each page
 * view is also its own key for isViewFromObject and destroyItem.
 */
package com.cybeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.cybeno.bean.Banner;
import com.cybeno.home.TestActivity;
import com.cybeno.util.API;

import java.util.List;

/**
 * 轮播图适配器：图片来自图片接口，点击打开对应页面
 */
public class BannerPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Banner.BannerInfo> list;

	public BannerPagerAdapter(Context context, List<Banner.BannerInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Each page gets its own BitmapUtils, set to decode the banner as ARGB_8888.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.display(iv, API.IMGAPI + list.get(position).slideUrl);
		container.addView(iv);
		// The listener captures the final position, so a tap always opens the url of the entry
		// this page was built for.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TestActivity.class);
				intent.putExtra("url", list.get(position).url);
				context.startActivity(intent);
			}
		});
		// Returning the view as the page key lets isViewFromObject compare by identity and lets
		// destroyItem cast the key back to a View.
		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
