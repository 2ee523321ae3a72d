/*
 * Adapts RechargeRecordParam items into rows of the list_recharge_record layout, showing the time,
 * amount, status icon and status text. Rows are recycled through a ListItemView kept in the tag.
 * The integer status is used directly as an index into both BaseParam.RECHARGE_STATUS_ICONS and
 * the state_withdrawal string array, so both need an entry for every status the data can hold.
 */
package com.rd.wlc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.RechargeRecordParam;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<RechargeRecordParam> listItems;

	public RechargeRecordAdapter(Context context,List<RechargeRecordParam> listItems) {
		this.context = context;
		// The inflater is obtained once here and reused for every new row.
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// Inflating only when no recycled row exists; the child views are looked up once and
			// cached in the tag.
			convertView = listContainer.inflate(R.layout.list_recharge_record,null);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_tv_rechargeTitle);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_rechargetime);
			listItemView.money = (TextView) convertView.findViewById(R.id.list_tv_rechargeMoney);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.list_tv_rechargestatusZhi);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.list_iv_rechargestatusImage);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems.size() > 0) {
			// The add time is formatted as a date by AppTools.timestampToDate.
			listItemView.time.setText(AppTools.timestampToDate(listItems.get(position).getAddtime()));
			listItemView.money.setText(listItems.get(position).getMoney().toString());
			int status = listItems.get(position).getStatus();
			// For example, status 2 selects the third icon and the third string. A status below 0
			// or past either array's length throws ArrayIndexOutOfBoundsException.
			listItemView.statusImage.setBackgroundResource(BaseParam.RECHARGE_STATUS_ICONS[status]);
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal)[status]);
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views for reuse across getView calls.
	 */
	public final class ListItemView {
		public TextView title;
		public TextView time;
		public TextView money;
		public TextView statusZhi;
		public ImageView statusImage;
	}
	
	private Resources getResources() {
		return context.getResources();
	}
}
