/*
 * Turns one task group's task list into list rows, showing each task's title with either its score
 * or a done label. The caller passes a single MiCangTaskInfo, and getCount and getView both read
 * its task list directly. Rows are recycled through a ViewHolder kept in each row's tag, so
 * getView rebinds every field it uses on every call.
 */
package com.cybeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.woxin.R;
import com.cybeno.bean.MiCangTask;

public class MiCang1LIstAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Not a list itself: rows come from this object's task field, so it and its task list must be
	 * non-null before the adapter is attached.
	 */
	private MiCangTask.MiCangTaskInfo list;
	public MiCang1LIstAdapter(Context context, MiCangTask.MiCangTaskInfo list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.task.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the ListView has no recycled view to hand back; after
		// that its holder is reused from the tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.list_item_micang1, null);
			holder = new ViewHolder();
			holder.img = (TextView) convertView.findViewById(R.id.iv_micang1_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_micang1_name);
			holder.score = (TextView) convertView.findViewById(R.id.tv_micang1_score);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only isFinish equal to 1 takes the done branch; any other value (0, 2, -1) shows the
		// unfinished label with the score plus a suffix, for example score 5 gives "5积分".
		if(list.task.get(position).isFinish != 1){
			holder.img.setText("未完成");
			// Both branches set the background, text colour and texts, because a recycled row
			// still carries whatever the last task set.
			holder.img.setBackgroundResource(R.drawable.text_circle);
			holder.img.setTextColor(Color.WHITE);
			holder.name.setText(list.task.get(position).title);
			holder.score.setText(String.valueOf(list.task.get(position).score) + "积分");
		}else{
			holder.img.setText("已完成");
			holder.img.setBackgroundResource(R.drawable.text_circle2);
			holder.img.setTextColor(Color.WHITE);
			holder.name.setText(list.task.get(position).title);
			holder.score.setText("今日已获得");
		}
		return convertView;
	}
	/**
	 * Only img, name and score are found and bound in getView.
	 */
	private class ViewHolder{
		TextView img;
		TextView name;
		TextView des;
		TextView score;
		TextView num;
	}
}
