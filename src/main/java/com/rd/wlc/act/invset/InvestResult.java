/*
 * Shows the result screen after an investment: the amount passed in, today's date and the expected
 * earnings at maturity. Earnings are the annual rate in percent times the term as a fraction of a
 * year times the amount, rounded half-up to two decimals. The term is counted in days over a
 * 360-day year when isday is 1, and otherwise in months over 12. The button opens MainAct with the
 * extra invest=1 and closes this screen.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.ProductVo;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class InvestResult extends MyActivity {
	private String money, count;
	private TextView tv_money, tv_time, tv_earn_time;
	private Button exchange_btn;
	private ProductVo vo;// 产品信息
	private double earn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_exchange_finish);
		// Both extras must be present: initView dereferences vo and parses money as a number.
		vo = (ProductVo) getIntent().getSerializableExtra("product");
		money = getIntent().getStringExtra("money");
		initBarView();
		initView();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_tender_finish));
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		tv_money = (TextView) findViewById(R.id.exchange_finish_tv_money);
		tv_money.setText(money);
		tv_time = (TextView) findViewById(R.id.exchange_finish_tv_time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The displayed date is the device's current day in yyyy-MM-dd form.
		Date curDate = new Date(System.currentTimeMillis());
		tv_time.setText(formatter.format(curDate));
		tv_earn_time = (TextView) findViewById(R.id.exchange_earn_time);
		exchange_btn = (Button) findViewById(R.id.exchange_btn);
		// Example for the day-based term: apr 12, 90 days and money 10000 give 0.12 × 0.25 × 10000
		// = 300.00.
		if (vo.getIsday() == 1) {
			earn = (vo.getApr() / 100.0)
					* (Integer.valueOf(vo.getTime_limit_day()) / 360.0)
					* Double.valueOf(money);
			// Building the BigDecimal from String.valueOf rounds the double's printed decimal text
			// rather than its exact binary value.
			BigDecimal bd = new BigDecimal(String.valueOf(earn));
			earn = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String earning = AppTools.textMoney(earn + "");
			tv_earn_time.setText("到期收益" + earning + "元");
		} else {
			// Example for the month-based term: apr 12, 6 months and money 5000 give 0.12 × 0.5 ×
			// 5000 = 300.00.
			earn = (vo.getApr() / 100.0)
					* (Integer.valueOf(vo.getTime_limit()) / 12.0)
					* Double.valueOf(money);
			BigDecimal bd = new BigDecimal(String.valueOf(earn));
			earn = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String earning = AppTools.textMoney(earn + "");
			// The HTML gives the label and the amount different colours in the same TextView.
			tv_earn_time.setText(Html
					.fromHtml("<font color = #3A3A3A>到期收益</font>" + "<font color = #C30D23>"
							+ earning + "元" + "</font>"));
			System.out.println(earn);
		}
		exchange_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestResult.this, MainAct.class);
				intent.putExtra("invest", 1);
				startActivity(intent);
				// Finishing after the start removes this screen, so pressing back from MainAct
				// does not return here.
				InvestResult.this.finish();
			}
		});
	}

}
