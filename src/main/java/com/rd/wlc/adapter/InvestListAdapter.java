/*
 * Adapts a list of ProductVo items into rows of the listitem_invest layout for the investment
 * list. getView recycles rows through a ViewHolder kept in each row's tag. For each row it sets
 * the title and the badges for day term, reward, mb flag and product type. The product type and
 * status then decide whether the row shows a progress bar with a percentage or status text, or an
 * overlay picture in rl. Minimum amount, rate and term text are filled in last.
 */
package com.rd.wlc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;
import com.wheelProgress.lib.ProgressBarsmall;

import java.util.List;

/**
 * 功能描述：投资中心列表
 */
public class InvestListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so getCount and getView read its current size and contents on each call.
	 */
	private List<ProductVo> list;
	private Context context;
	/**
	 * Pixels: the screen width from BaseParam minus 40dp of margin.
	 */
	private int width;

	public InvestListAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.list = list;
		width = BaseParam.mWinwidth-dip2px(context, 40);
	}
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
	 * example, 40dp at density 1.5 gives 60.5, which becomes 60.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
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
		// The id is the position itself, so ids follow positions, not products.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The layout is inflated only when there is no row to recycle. Because recycled rows keep
		// the visibility and text of the product they showed before, each branch below sets both
		// visible and gone states explicitly.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_invest, null);
			vh.invest_tv_title = (TextView) convertView.findViewById(R.id.listitem_invest_tv_title);
			vh.iv_tian = (ImageView) convertView .findViewById(R.id.listitem_invest_iv_tian);
			vh.iv_type = (ImageView) convertView.findViewById(R.id.listitem_invest_iv_type);
			vh.iv_mb = (ImageView) convertView.findViewById(R.id.listitem_invest_iv_mb);
			vh.iv_jiang = (ImageView) convertView.findViewById(R.id.listitem_invest_iv_jiang);
			vh.invest_tv_expect = (TextView) convertView.findViewById(R.id.listitem_invest_tv_expect);
			vh.invest_tv_expect1 = (TextView) convertView .findViewById(R.id.listitem_invest_tv_expect1);
			vh.invest_tv_time = (TextView) convertView .findViewById(R.id.listitem_invest_tv_time);
			vh.invest_tv_totaimoney = (TextView) convertView .findViewById(R.id.listitem_invest_tv_totaimoney);
			vh.invest_tv_scale = (TextView) convertView .findViewById(R.id.listitem_invest_tv_scale);
			vh.invest_progressbar = (ProgressBarsmall) convertView .findViewById(R.id.listitem_invest_progressbar);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (list.size() > 0) {
			ProductVo vo = list.get(position);
			vh.invest_tv_title.setText(vo.getTitle());
			vh.invest_progressbar.setProgressStatus(vo.getStatus());
			if (vo.getIsday() == 1) {
				vh.iv_tian.setVisibility(View.VISIBLE);
			} else {
				vh.iv_tian.setVisibility(View.GONE);
			}
			// An award value of "0" hides the reward badge; any other value shows it.
			if(vo.getAward().equals("0")){
				vh.iv_jiang.setVisibility(View.GONE);
			}else{
				vh.iv_jiang.setVisibility(View.VISIBLE);
			}
			if(vo.getIs_mb()==1){
				vh.iv_mb.setVisibility(View.VISIBLE);
			}else{
				vh.iv_mb.setVisibility(View.GONE);
			}
			// Each known product type sets its own badge drawable. Unknown types hide the badge so
			// that a recycled row does not keep an old one.
			switch (vo.getBiao_type()) {
			case 2:// 精
				vh.iv_type.setImageResource(R.drawable.jing);
				vh.iv_type.setVisibility(View.VISIBLE);
				break;
			case 3:// 秒
				vh.iv_type.setImageResource(R.drawable.miao);
				vh.iv_type.setVisibility(View.VISIBLE);
				break;
			case 4:// 流
				vh.iv_type.setImageResource(R.drawable.liu);
				vh.iv_type.setVisibility(View.VISIBLE);
				break;
			case 5:// 新
				vh.iv_type.setImageResource(R.drawable.xin);
				vh.iv_type.setVisibility(View.VISIBLE);
				break;
			case 10:// 单
				vh.iv_type.setImageResource(R.drawable.dan);
				vh.iv_type.setVisibility(View.VISIBLE);
				break;
			case 16:// 第
				vh.iv_type.setImageResource(R.drawable.di);
				vh.iv_type.setVisibility(View.VISIBLE);
				break;
			default:
				vh.iv_type.setVisibility(View.GONE);
				break;
			}
			// Type 4 uses the rl overlay for its sold-out and repaid states. Only statuses 1 and 3
			// are handled in this branch.
			if(vo.getBiao_type()==4){//流转标
				// 状态(1正在招标 3已还款)
				if (vo.getStatus() == 1) {
					// An exact scale of 100 replaces the bar and percentage with the circulation
					// overlay.
					if (vo.getScale() == 100) {//显示已散尽
						vh.rl.setVisibility(View.VISIBLE);
						vh.invest_tv_scale.setVisibility(View.GONE);
						vh.invest_progressbar.setVisibility(View.GONE);
						vh.rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_circulation));
					} else {
						vh.rl.setVisibility(View.GONE);
						// The cast truncates, so a scale of 99.6 draws 99 and shows "99" followed
						// by the home_percent string.
						vh.invest_progressbar.setProgress((int) vo.getScale());
						vh.invest_tv_scale.setVisibility(View.VISIBLE);
						vh.invest_progressbar.setVisibility(View.VISIBLE);
						vh.invest_tv_scale.setText((int) vo.getScale()+ context.getResources().getString(R.string.home_percent));
						vh.invest_tv_scale.setTextColor(context.getResources().getColor(R.color.btn_red));
					}
					// 还款
				} else if (vo.getStatus() == 3) {
					vh.rl.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setVisibility(View.GONE);
					vh.invest_progressbar.setVisibility(View.GONE);
					vh.rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_circulation_stop));
				}
			}else{
				// 状态(1正在招标 2已售罄 3已还款 5已满标)
				if (vo.getStatus() == 1) {
					// For other types, a full scale while still in status 1 keeps the full bar
					// visible and shows grey "fully subscribed" text instead of a percentage.
					if (vo.getScale() == 100) {//显示已满标
						vh.rl.setVisibility(View.GONE);
						vh.invest_progressbar.setProgress((int) vo.getScale());
						vh.invest_progressbar.setVisibility(View.VISIBLE);
						vh.invest_tv_scale.setVisibility(View.VISIBLE);
						vh.invest_tv_scale.setText("已满标");
						vh.invest_tv_scale.setTextColor(context.getResources().getColor(R.color.app_bg_gary));
					} else {
						vh.rl.setVisibility(View.GONE);
						vh.invest_progressbar.setProgress((int) vo.getScale());
						vh.invest_tv_scale.setVisibility(View.VISIBLE);
						vh.invest_progressbar.setVisibility(View.VISIBLE);
						vh.invest_tv_scale.setText((int) vo.getScale()
								+ context.getResources().getString(R.string.home_percent));
						vh.invest_tv_scale.setTextColor(context.getResources().getColor(R.color.btn_red));
					}
					// 售罄
				} else if (vo.getStatus() == 2) {
					// Sold-out, repaid and fully subscribed rows all keep the bar at the current
					// scale and show grey status text.
					vh.rl.setVisibility(View.GONE);
					vh.invest_progressbar.setProgress((int) vo.getScale());
					vh.invest_progressbar.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setText("已售罄");
					vh.invest_tv_scale.setTextColor(context.getResources().getColor(R.color.app_bg_gary));
					// 还款
				} else if (vo.getStatus() == 3) {
					vh.rl.setVisibility(View.GONE);
					vh.invest_progressbar.setProgress((int) vo.getScale());
					vh.invest_progressbar.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setText("已还款");
					vh.invest_tv_scale.setTextColor(context.getResources().getColor(R.color.app_bg_gary));
					// 满标
				} else if (vo.getStatus() == 5) {
					vh.rl.setVisibility(View.GONE);
					vh.invest_progressbar.setProgress((int) vo.getScale());
					vh.invest_progressbar.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setVisibility(View.VISIBLE);
					vh.invest_tv_scale.setText("已满标");
					vh.invest_tv_scale.setTextColor(context.getResources().getColor(R.color.app_bg_gary));
				} 
			}


			// The minimum amount is grouped by AppTools.textMoneyGrouped and followed by the yuan
			// sign.
			vh.invest_tv_totaimoney.setText(AppTools.textMoneyGrouped(
					vo.getLowest_account())
					+ "元");

			String[] mStr = String.valueOf(vo.getApr()).split("\\.");
			vh.invest_tv_expect.setTextColor(context.getResources().getColor(R.color.btn_red));
			
			Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/seo.ttf");
			// The annual rate is formatted by AppTools.textMoney and followed by a percent sign.
			vh.invest_tv_expect.setText(AppTools.textMoney(String.valueOf(vo.getApr()))+ "%");

			vh.invest_tv_time.setText(""+ AppTools.timestampToDateTime(vo.getVerify_time()));
			// Type 3 shows "repaid once fully subscribed" in place of a term. Other types show the
			// term in days when isday is 1, and in months otherwise.
			if(vo.getBiao_type()==3){
				vh.invest_tv_time.setText("满标即还");
			} else {
				if (vo.getIsday() == 1) {// 天
					vh.invest_tv_time.setText(vo.getTime_limit_day()+ context.getString(R.string.release_limit_day));
				} else {// 月
					vh.invest_tv_time.setText(vo.getTime_limit()+ context.getString(R.string.release_limit_month));
				}
			}

		}
		return convertView;
	}
	
	/**
	 * Returns the amount left, money × (100 − scale) / 100, as whole units. The final step divides
	 * an int by 100, which truncates, so "1234.56" with scale 10 gives 111110 / 100 = 1111. A
	 * money string that is not a number throws NumberFormatException.
	 */
	private String calculate(String money ,double scale){
		double mon = 100 - scale;
		double mone = mon / 100;
		return String.valueOf((int) ((Double.valueOf(money)*mone)*100)/100);
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView invest_tv_title;
		ImageView iv_tian,iv_type,iv_mb,iv_jiang;
		TextView invest_tv_expect;
		TextView invest_tv_expect1;
		TextView invest_tv_time;
		TextView invest_tv_totaimoney;
		TextView invest_tv_scale;
		ProgressBarsmall invest_progressbar;
		RelativeLayout rl;
	}
	
	private Resources getResources() {
		return context.getResources();
	}
}
