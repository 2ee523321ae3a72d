/*
 * Shows two paged product lists as tabs, each in a pull-to-refresh list with its own rows, page
 * counter and InvestListAdapter. requestInvestList and requestForeshowinvest both post to
 * invest/list.html, the first with page and order 1 and the second with page1 alone. Each reads
 * the reply's invest_list array into ProductVo objects through Gson and passes them to setData or
 * setData2. Pulling down sets the tab's page to 1 and pulling up adds one; the setters replace
 * rows on page 1, append otherwise, and step the page back when a page is empty, as the requests
 * do when parsing fails. MyListener switches the visible tab and reloads it from page 1, and a
 * tapped row opens InvestContentAct with its product id and borrow type.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.adapter.InvestListAdapter;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InvestListAct extends MyActivity {

	private static final String TAG = "InvestListAct";
	private PullToRefreshListView listView,listView2;
	private Context context = this;
	/**
	 * list holds the first tab's rows and list1 the second's; each is owned by the adapter built
	 * on it in initListView.
	 */
	private List<ProductVo> list = new ArrayList<ProductVo>();
	private List<ProductVo> list1 = new ArrayList<ProductVo>();
	private BaseAdapter listAdapter,listAdapter1;
	/**
	 * Page counters sent with each request, page for the first tab and page1 for the second; both
	 * start at 1.
	 */
	private int page = 1,page1=1;
	/**
	 * Passed to requestInvestList by pulls and the first-tab click; it starts false, onPause sets
	 * it false, and nothing here sets it true, so those calls open no dialog.
	 */
	private boolean isShow = false;
	private TextView tv_received;
	private TextView tv_due;
	private int selectedTab;
	private LinearLayout ll_borrow_record;
	//下划线
	private TextView investcontent_tv_line2;
	private TextView investcontent_tv_line;
	private LinearLayout ll_invest_record;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investlist);
		
		// The list views must be found before any request, since each reply calls isRefreshing on
		// its list view.
		initListView();
		initView();
		requestInvestList(true);
	}
	private void initView() {
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_investlist));
		ll_borrow_record=(LinearLayout)findViewById(R.id.ll_borrow_record);
		ll_invest_record=(LinearLayout)findViewById(R.id.ll_invest_record);
		tv_received=(TextView)findViewById(R.id.tv_received);
		tv_due=(TextView)findViewById(R.id.tv_due);
	    investcontent_tv_line2=(TextView)findViewById(R.id.investcontent_tv_lines2);
		investcontent_tv_line=(TextView)findViewById(R.id.investcontent_tv_lines);
		
		ll_borrow_record.setOnClickListener(new MyListener());
		ll_invest_record.setOnClickListener(new MyListener());
	}
	
	@SuppressLint("ShowToast")
	private void requestForeshowinvest(boolean isShow) {
		initArray();
		param.add("page");
		value.add(String.valueOf(page1));

		if (isShow) {
			progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.HttpRequestListener<String> hrs = new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug(TAG, "result " + result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (listView2.isRefreshing()) {
					listView2.onRefreshComplete();
				}
				try {
					// getJSONArray throws when invest_list is missing or not an array, sending the
					// reply to the catch.
					JSONArray array = new JSONObject(result).getJSONArray("invest_list");
					List<ProductVo> vos = new ArrayList<ProductVo>();
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						ProductVo vo = gson.fromJson(array.get(i).toString(), ProductVo.class);
						vos.add(vo);
					}
					setData2(vos);
				} catch (JSONException e) {
					// Steps page1 back after a failed pull up so the next pull up asks for the
					// same page; for example, if page 3 fails, page1 drops to 2 and the next pull
					// up requests 3 again.
					if (page1 > 1) page1--;
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
					e.printStackTrace();
				}

			}

		};
		
		HttpApi.generalRequest("invest/list.html", hrs, param, value, true, true);
	}
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.invest_list1);
		listView2 = (PullToRefreshListView) findViewById(R.id.invest_list2);
		// BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView2.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new InvestListAdapter(context, list);
		listAdapter1 = new InvestListAdapter(context, list1);
		listView.setAdapter(listAdapter);
		listView2.setAdapter(listAdapter1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, InvestContentAct.class);
				// One is subtracted from position to index list, so position 1 maps to
				// list.get(0).
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, list.get(position - 1).getId());
				intent.putExtra("isnew", list.get(position - 1).getBorrow_type());
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Uses the isShow field, so no dialog opens for these pulls while it stays false.
				requestInvestList(isShow);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request; setData or the catch lowers it again when
				// that page comes back empty or fails.
				page += 1;
				requestInvestList(isShow);
			}
		});
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, InvestContentAct.class);
                intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, list1.get(position - 1).getId());
                intent.putExtra("isnew", list1.get(position - 1).getBorrow_type());
                startActivity(intent);
            }
        });
		
		listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		    
		    @Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		        page1 = 1;
		        // The second tab always asks for a dialog on pulls, unlike the first.
		        requestForeshowinvest(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			    page1 += 1;
			    requestForeshowinvest(true);
			}
		});
	}
	
	/**
	 * Same rules as setData for the second tab, using page1 and list1; for example, page1 at 1
	 * with no rows clears list1, shows the last-page toast and leaves page1 at 1.
	 */
	private void setData2(List<ProductVo> vos) {
        if (page1 == 1) {
            list1.clear();
        }
        if (vos.size() == 0) {
            Toast.makeText(context, "已是最后一页", 3000).show();
            if (page1 > 1) page1--;
        }
        for (ProductVo vo : vos) {
            list1.add(vo);
        }
        listAdapter1.notifyDataSetChanged();
    }
	
	/**
	 * Page 1 replaces the rows and later pages append. An empty page shows the last-page toast
	 * and steps page back, so the next pull up asks for the same page again.
	 */
	private void setData(List<ProductVo> vos) {
		if (page == 1) {
			list.clear();
		}
		if (vos.size() == 0) {
			Toast.makeText(context, "已是最后一页", 3000).show();
			if (page > 1) page--;
		}
		for (ProductVo vo : vos) {
			list.add(vo);
		}
		listAdapter.notifyDataSetChanged();
	}

	@SuppressLint("ShowToast")
	private void requestInvestList(boolean isShow) {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		param.add("order");
		// order is sent only by this first-tab request.
		value.add("1");
		// A dialog already showing is reused; replacing the field would leave the earlier dialog
		// with no reference for the reply to dismiss.
		if (isShow && (progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.HttpRequestListener<String> hrs = new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {
				AppTools.debug(TAG, "result " + result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Ends the pull animation started by the user's pull.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				try {
					JSONArray array = new JSONObject(result).getJSONArray("invest_list");
					List<ProductVo> vos = new ArrayList<ProductVo>();
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						ProductVo vo = gson.fromJson(array.get(i).toString(), ProductVo.class);
						vos.add(vo);
					}
					setData(vos);
				} catch (JSONException e) {
					// As in the second tab, a failed page is stepped back so it is requested
					// again.
					if (page > 1) page--;
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
					e.printStackTrace();
				}
				
			}
			
		};
		
		HttpApi.generalRequest("invest/list.html", hrs, param, value, true, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a fresh start sends the first-list request
		// twice, the second without a dialog of its own while the first one shows. A return to the
		// screen starts again from page 1, whose reply replaces the rows.
		page = 1;
		requestInvestList(true);
	}
	/**
	 * One instance is attached to each tab header, and the click is routed by view id.
	 */
	private class MyListener implements View.OnClickListener {
		
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        // Highlights this tab's text and underline, shows its list, and reloads it from page 1,
	        // whose reply replaces the rows.
	        case R.id.ll_borrow_record:
	            tv_due.setTextColor(context.getResources().getColor(R.color.btn_red));
	            investcontent_tv_line.setBackgroundResource(R.color.btn_red);
	            tv_received.setTextColor(context.getResources().getColor(R.color.account_text_gray));
	            investcontent_tv_line.setVisibility(View.VISIBLE);
	            investcontent_tv_line2.setVisibility(View.GONE);
	            listView.setVisibility(View.VISIBLE);
	            listView2.setVisibility(View.GONE);
	            // selectedTab: 1 for the first list, 2 for the second.
	            selectedTab=1;
	            page = 1;
	            // Passes the isShow field, so this reload opens no dialog while the field is
	            // false, unlike the second tab's reload below.
	            requestInvestList(isShow);
	            break;
	        case R.id.ll_invest_record:
	            tv_due.setTextColor(context.getResources().getColor(R.color.account_text_gray));
	            investcontent_tv_line.setVisibility(View.GONE);
	            investcontent_tv_line2.setVisibility(View.VISIBLE);
	            tv_received.setTextColor(context.getResources().getColor(R.color.btn_red));
	            investcontent_tv_line2.setBackgroundResource(R.color.btn_red);
	            selectedTab=2;
	            listView.setVisibility(View.GONE);
	            listView2.setVisibility(View.VISIBLE);
	            page1 = 1;
	            requestForeshowinvest(true);
	            break;
	        default:
	            break;
	        }
	        
	    }
	    
	}
	
}
