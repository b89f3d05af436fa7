/*
 * Shows a list of news items as rows, each with its title, its post time and an optional picture.
 * getView takes the item for the position, fills a recycled or newly inflated row through a
 * ViewHolder, formats postDate as a local date-time, and starts an image load only when smeta_p is
 * set.
 */
package com.cybeno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.woxin.R;
import com.lidroid.xutils.BitmapUtils;
import com.cybeno.bean.News;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsLIstAdapter extends BaseAdapter{
	private Context context;
	private List<News.NewsInfo> mList;
	/**
	 * Overwritten by every getView call, so it only holds the item of the row being bound.
	 */
	private News.NewsInfo newsInfo;
	
	
	public NewsLIstAdapter(Context context, List<News.NewsInfo> mList){
		this.context = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new formatter per call; it formats in the device's default time zone.
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		newsInfo =  mList.get(position);
		if (convertView==null) {
		convertView = View.inflate(context, R.layout.list_item_news, null);
		holder = new ViewHolder();
		holder.img = (ImageView) convertView.findViewById(R.id.iv_news_img);
		holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
		holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
		convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag() ;
		}
		// postDate is taken as milliseconds since the epoch, so 0 formats as 1970-01-01 00:00:00
		// only on a device set to UTC.
		Date  date = new Date(newsInfo.postDate);
		holder.title.setText(newsInfo.postTitle);
		holder.time.setText(sdf.format(date));
		if (newsInfo.smeta_p!=null) {
			// A BitmapUtils is created for each bound row, and the item's smeta_p is appended to a
			// fixed base address to form the image URL.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.img, "https://img.service.example/"+newsInfo.smeta_p);
		} else {
			holder.img.setImageDrawable(null);// 复用的行不能留着上一条新闻的图片
		}
		
		return convertView;
	}
	private class ViewHolder{
		ImageView img;
		TextView title;
		TextView time;
	}
}
