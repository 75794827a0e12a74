/*
 * Builds the rows of a payment-method list from WeightedName items, looking up the layout, view
 * ids and drawables by name at runtime through SdkConfig.getResId. getView inflates a row only
 * when none is recycled, keeps its three child views in a ViewHolder stored as the view's tag, and
 * refills them for each position. Each row shows the item's name and an icon chosen by matching
 * the item's value string. getItem and getItemId return no data, so callers must map positions
 * back to the list they passed in.
 */
package com.dalnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.WeightedName;

import java.util.List;

public class PayItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored as passed and read on each getCount and getView call, so it must not be null.
	 */
	private List<WeightedName> items;
	
	public PayItemAdapter(Context context, List<WeightedName> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(SdkConfig.getResId(context, "ky_payitem", "layout"), null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(SdkConfig.getResId(context, "payimage", "id"));
			viewHolder.name = (TextView) convertView.findViewById(SdkConfig.getResId(context, "payname", "id"));
			viewHolder.layout = (LinearLayout) convertView.findViewById(SdkConfig.getResId(context, "payli", "id"));
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WeightedName item = items.get(position);
		viewHolder.layout.setBackgroundResource(0);
		// String concatenation turns the name into text, so a null String name shows as "null"
		// instead of throwing.
		viewHolder.name.setText(item.getName()+"");
		// Checks run in order: exact "alipaywap", then any value containing "wechat" (for example
		// "wechatwap"), then deposit, union or credit, then "platform", and all other values get
		// the credit icon. A null value throws here.
		if(item.getValue().equals("alipaywap")) {	
			viewHolder.icon.setBackgroundResource(SdkConfig.getResId(context, "ky_alipay", "drawable"));
		}else {
			if(item.getValue().contains("wechat")) {				
				viewHolder.icon.setBackgroundResource(SdkConfig.getResId(context, "ky_wechat", "drawable"));
			}else {	
				if(item.getValue().equals("deposit") || item.getValue().equals("union") || item.getValue().equals("credit")) {
					viewHolder.icon.setBackgroundResource(SdkConfig.getResId(context, "ky_deposit", "drawable"));	
				}else {
					// Only this branch sets the row background, cleared above for a recycled row; the
					// other branches change just the icon.
					if(item.getValue().equals("platform")) {
						viewHolder.layout.setBackgroundResource(SdkConfig.getResId(context, "ky_pyb", "drawable"));
						viewHolder.icon.setBackgroundResource(SdkConfig.getResId(context, "ky_ptb", "drawable"));
					}else {
						viewHolder.icon.setBackgroundResource(SdkConfig.getResId(context, "ky_credit", "drawable"));
					}
				}
			}
		}		
		return convertView;
	}
	/**
	 * Caches one row's child views between recycles.
	 */
	class ViewHolder{
		private TextView name;
		private ImageView icon;
		private LinearLayout layout;
	}

}
