/*
 * Binds task-wall entries to list_item_micang rows, each with an image, a title and a score. The
 * image comes from the image API plus the entry's image path. Rows are reused through a ViewHolder
 * kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.cybeno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.woxin.R;
import com.lidroid.xutils.BitmapUtils;
import com.cybeno.bean.Wall;
import com.cybeno.util.API;

import java.util.List;

/**
 * 米仓任务墙列表（图片 + 名称 + 积分）
 */
public class MiCangLIstAdapter extends BaseAdapter {
	private Context context;
	private List<Wall.WallInfo> list;

	public MiCangLIstAdapter(Context context, List<Wall.WallInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only match entries while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows get a holder set as their tag, and the else branch depends on
		// every recycled row having come through here.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_micang, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_micang_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_micang_name);
			holder.score = (TextView) convertView.findViewById(R.id.tv_micang_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wall.WallInfo info = list.get(position);
		holder.name.setText(info.title);
		// The score gets the unit text appended, so a score of 50 shows as "50积分".
		holder.score.setText(info.score + "积分");
		// The image is requested on every bind, recycled rows included, so a reused row shows this
		// entry's picture rather than the previous one's.
		new BitmapUtils(context).display(holder.img, API.IMGAPI + info.image);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView score;
	}
}
