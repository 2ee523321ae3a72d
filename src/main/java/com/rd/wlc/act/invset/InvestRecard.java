/*
 * Lists the user's tender records page by page in a pull-to-refresh list and opens a detail screen
 * for a tapped record. startRequset posts the token, uid and current page. Its callback parses
 * invest_list into HastenderVo items and hands them to setDate, which replaces the list on page 1
 * and appends on later pages, and then notifies the adapter. Pulling down resets to page 1 and
 * pulling up advances the page, while an empty or failed response steps the page back, so the next
 * pull-up asks for the same page again. TenderAdapter draws each record's title, amount and add
 * time.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.act.account.InvestTotails;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.CollectedVo;
import com.rd.wlc.vo.HastenderVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标记录
 *
 */
@SuppressLint("ShowToast")
public class InvestRecard extends MyActivity
{
	/**
	 * The activity itself, used by the listeners, the adapter and the toasts.
	 */
	private Context context = this;
	/** 装载数据的适配器 */
	private TenderAdapter adapter;
	/**
	 * 投标记录列表
	 */
	private PullToRefreshListView listView;
	
	/**
	 * 理财产品ID
	 */
	private int prouctId;
	/**
	 * Last record parsed by the callback's loop; rows read from lists instead.
	 */
	private HastenderVo vo;
	private final String TAG = "TenderAct";
	/**
	 * Every page loaded so far, in load order; TenderAdapter reads it on each draw.
	 */
	private List<HastenderVo> lists = new ArrayList<HastenderVo>();
	/**
	 * Raised and reset by the pull listeners and stepped back when a page comes back empty or
	 * unreadable, never dropping below 1.
	 */
	private int page = 1;//获取数据的页数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tender);
		prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		initBarView();
		initView();
		startRequset();
	}

	private void initBarView()
	{
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_tender));
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	private void initView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.tenderlist);
		// BOTH enables pull-down and pull-up, which map to reload and next page below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TenderAdapter();
		listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView)
            {
                // Reload starts over from page 1; setDate then clears lists before adding the new
                // records.
                page = 1;
                startRequset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView)
            {
                // The page is raised before the request: from page 2 a pull-up asks for 3, and if
                // 3 is empty the callback sets page back to 2, so the next pull-up asks for 3
                // again.
                page++;
                startRequset();
            }


        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(InvestRecard.this,InvestTotails.class);
                Bundle bundle = new Bundle();
                // Position 0 belongs to the pull-to-refresh header, so a tap on position 1 opens
                // lists.get(0). InvestTotails reads the tender as a CollectedVo.
                bundle.putSerializable("CollectedVo", new Gson().fromJson(new Gson().toJson(lists.get(position-1)), CollectedVo.class));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
            
        });
	}

	private void startRequset()
	{
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("page");
		value.add(String.valueOf(page));

		progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpApi.HttpRequestListener<String>(){

			@Override
			public void requestListener(String result)
			{
				AppTools.debug(TAG, result);
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				try
				{
                    // Ends the refresh animation before parsing, so it stops even when the
                    // response is not valid JSON.
                    if(listView.isRefreshing())
                        listView.onRefreshComplete();
					JSONObject rootJson = new JSONObject(result);
					// A missing "invest_list" is taken as an empty page.
					JSONArray array = rootJson.optJSONArray("invest_list");
					if (AppTools.checkJson(rootJson, "invest_list") && array.length() > 0)
					{
                        // list is a page buffer reused across requests; it is emptied before the
                        // new records are parsed into it.
                        list.clear();
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++)
						{
							vo = gson.fromJson(array.get(i).toString(), HastenderVo.class);
							list.add(vo);
						}
						setDate(list);
						adapter.notifyDataSetChanged();
					}
					else
					{
						// Undoes the increment from onPullUpToRefresh; page 1 stays at 1.
						if (page > 1)
							page--;
						Toast.makeText(context, getResources().getString(R.string.no_data), 3000).show();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					if (page > 1)
						page--;
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}

		},param, value, true, true);

	}

	/**
	 * Page buffer filled by the callback and passed to setDate, whose parameter of the same name
	 * shadows it.
	 */
	List<HastenderVo> list = new ArrayList<HastenderVo>();
	/**
	 * Merges one page into lists: page 1 replaces the contents and later pages append, so pages 1
	 * and 2 with 10 records each leave 20 rows.
	 */
	private void setDate(List<HastenderVo> list)
	{
		if (list.size() == 0)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.no_data), 3000).show();
		}
		if (page == 1)
		{
			lists.clear();
		}
		for (HastenderVo pase : list)
		{
			lists.add(pase);
		}
	}

	/**
	 * 投标记录的填充和格式化数据
	 */
	protected class TenderAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return lists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return lists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)InvestRecard.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_financing, null);
				holder.tv_addtime = (TextView) convertView.findViewById(R.id.list_financing_time);
				holder.tv_money = (TextView) convertView.findViewById(R.id.list_financing_invest_money);
				holder.tv_username = (TextView) convertView.findViewById(R.id.list_financing_title);
				holder.tv_earn = (TextView) convertView.findViewById(R.id.list_financing_earn);
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards the lookup so no row is read while lists is empty.
			if (lists.size() > 0)
			{
 				HastenderVo vo = lists.get(position);
				
 				holder.tv_username.setText(vo.getTitle());
	        	// Amount text comes from AppTools.textMoney and the add time from
	        	// AppTools.timestampToDateTime.
	        	holder.tv_money.setText(AppTools.textMoney(vo.getAccount()));
	        	holder.tv_addtime.setText(AppTools.timestampToDateTime(vo.getAddtime()));
			}

			return convertView;
		}

		protected class ViewHolder
		{
			TextView tv_addtime;
			TextView tv_money;
			TextView tv_username;
			TextView tv_earn;
		}
	}
}
