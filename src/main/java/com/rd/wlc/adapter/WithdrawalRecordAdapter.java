/*
 * Adapts WithdrawalRecordParam items into rows of the list_withdrawal_record layout for the
 * withdrawal record list. getView recycles rows through a ListItemView stored in each row's tag.
 * It shows the credited total in yuan and the add date. It also maps the status, through an
 * explicit chain of cases from 0 to 3, to a status text and a status icon. Because rows are
 * reused, a status outside those four cases leaves the text and icon that the row last showed for
 * another record.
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
import com.rd.wlc.vo.WithdrawalRecordParam;

import java.util.List;

/**
 * 功能描述:提现记录
 */
public class WithdrawalRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<WithdrawalRecordParam> listItems;

	public WithdrawalRecordAdapter(Context context,List<WithdrawalRecordParam> listItems) {
		this.context = context;
		// The inflater is created once and shared by all rows this adapter inflates.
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
		// The id is the position, so it does not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A new row is built only when there is nothing to recycle; otherwise the cached views
		// come back from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_withdrawal_record,null);
			listItemView.daozhangMoney = (TextView) convertView.findViewById(R.id.list_tv_withdrawdaozhangMoney);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_withdrawtime);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.list_tv_withdrawstatusZhi);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.list_tv_withdrawstatusImage);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems.size() > 0) {
			WithdrawalRecordParam vo = listItems.get(position);
			// The total is formatted by AppTools.textMoney and followed by the unit_yuan string.
			listItemView.daozhangMoney.setText(AppTools.textMoney(vo.getTotal()).toString()+getResources().getString(R.string.unit_yuan));
			// The add time is shown as a date through AppTools.timestampToDate.
			listItemView.time.setText(AppTools.timestampToDate(vo.getAddtime()));
			//0:等待审核 1:提现成功 2.提现失败 3.用户取消
			if(vo.getStatus()==0){
				// Each handled status sets both the text and the icon, so a recycled row shows
				// nothing left over from its previous record.
				listItemView.statusZhi.setText("审核中");
				listItemView.statusImage.setBackgroundResource(R.drawable.recharge_auditing);
			}else if(vo.getStatus()==1){
				listItemView.statusZhi.setText("提现成功");
				listItemView.statusImage.setBackgroundResource(R.drawable.recharge_succeed);
			}else if(vo.getStatus()==2){
				listItemView.statusZhi.setText("提现失败");
				listItemView.statusImage.setBackgroundResource(R.drawable.recharge_failed);
			}else if(vo.getStatus()==3){
				listItemView.statusZhi.setText("用户取消");
				listItemView.statusImage.setBackgroundResource(R.drawable.log_status_cancel);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views for reuse across getView calls.
	 */
	public final class ListItemView {
		public TextView withdrawMoney;
		public TextView daozhangMoney;
		public TextView serviceMoney;
		public TextView time;
		public TextView statusZhi;
		public ImageView statusImage;
	}
	
	private Resources getResources() {
		return context.getResources();
	}
}
