/*
 * Shows help-center questions in a pull-to-refresh list that pages through notice/list.html.
 * onCreate sets up the action bar and the list, then requests page 1. Pulling down resets page to
 * 1 and pulling up advances it; both go through requestNoticList, which sends page and
 * code=question and hands the parsed NoticeVo entries to setData. setData replaces the shared list
 * on page 1 and appends to it otherwise, then notifies NoticeAdapter, which draws its rows from
 * that same list. Tapping a row opens NoticeContentAct with that notice's id.
 */
package com.rd.wlc.act.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.act.ListViewSwipeGesture;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.NoticeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenter extends MyActivity {
	private static final String TAG = "HelpCenter";
	private Context context = this;
	private PullToRefreshListView help_list;
	private BaseAdapter adapter;
	/**
	 * Backing data for NoticeAdapter and for the item-click lookup; setData is the only place it
	 * is cleared or filled.
	 */
	private List<NoticeVo> list = new ArrayList<NoticeVo>();
	/**
	 * Page number sent with each list request, starting at 1; setData also reads it to decide
	 * between replacing the list and appending to it.
	 */
	private int page = 1;
	/**
	 * Set to 1 once requestNoticeContent has parsed a notice body.
	 */
	private int contentStatus;
	private String content;
	/**
	 * Id sent by requestNoticeContent; it starts at 0, so it has to be assigned before that
	 * request is made.
	 */
	private int noticeId;
	private NoticeVo contentVo, vo1;
	/**
	 * The most recent page parsed by requestNoticList, replaced on every response; the half-swipe
	 * callback removes entries from this list, not from list.
	 */
	private List<NoticeVo> noticeVos;
	private String notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help_center);
		initBarView();
		initListView();
		requestNoticList();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.help_center));

		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void initListView() {
		help_list = (PullToRefreshListView) findViewById(R.id.help_list);

		// BOTH turns on the pull-down and the pull-up gestures, which call the two handlers below.
		help_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new NoticeAdapter();
		help_list.setAdapter(adapter);

		help_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes setData clear list first, so a refresh replaces the
				// rows instead of appending duplicates.
				page = 1;
				requestNoticList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request and kept whatever the response is, so the next
				// pull-up asks for the page after it; only a pull without network steps it back.
				page++;
				requestNoticList();
			}
		});
		help_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(context, NoticeContentAct.class);
				intent.putExtra("type", "cjwt");
				// Subtracts one from the clicked position, so position 1 reads list.get(0); this
				// assumes exactly one row sits ahead of the data rows in the list view.
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_NOTICID, list.get(position - 1).getId());
				startActivity(intent);

			}
		});
	}

	/**
	 * A half swipe removes the entry at that position from noticeVos and redraws the adapter; a
	 * full swipe only shows a toast.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void LoadDataForScroll(int count) {
		}

		@Override
		public void HalfSwipeListView(int position) {
			noticeVos.remove(position);
			adapter.notifyDataSetChanged();
			Toast.makeText(HelpCenter.this, "删除", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void FullSwipeListView(int position) {
			Toast.makeText(HelpCenter.this, "Action_2", Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		}

		@Override
		public void OnClickListView(int position) {
		}
	};

	private class NoticeAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder only when no recycled view
			// is given; recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_help, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.help_tv_title);
				holder.helpcontent_web = (WebView) convertView.findViewById(R.id.helpcontent_web);
				holder.expandablehelp = (LinearLayout) convertView.findViewById(R.id.expandablehelp);
				holder.help_img = (ImageView) convertView.findViewById(R.id.listitem_help_img);
				holder.web = (LinearLayout) convertView.findViewById(R.id.web);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				// A non-zero state shows the web area with the spread icon; zero hides it with the
				// collapsed icon.
				if (list.get(position).state != 0) {
					holder.web.setVisibility(View.VISIBLE);
					holder.help_img.setImageResource(R.drawable.pup_spread);
				} else {
					holder.web.setVisibility(View.GONE);
					holder.help_img.setImageResource(R.drawable.pup_out);
				}
				holder.tv_title.setText(list.get(position).getTitle());
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_title;
			ImageView help_img;
			WebView helpcontent_web;
			LinearLayout expandablehelp, web;
		}

	}

	private void requestNoticList() {
		// Offline, it shows a toast, stops any running refresh animation and undoes a pull-up page
		// step, sending no request.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
			.show();
			if (help_list.isRefreshing()) {
				help_list.onRefreshComplete();
			}
			// For example, a pull-up from page 2 raises page to 3, and failing here returns it to
			// 2, so the next pull-up asks for page 3 again.
			if (page > 1) {
				page--;
			}
		} else {
			// Page and code are added as matching pairs, so each name in param lines up with the
			// value at the same index.
			initArray();
			param.add("page");
			value.add(String.valueOf(page));
			param.add("code");
			value.add("question");
			progressDialog = dia.getLoadingDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("notice/list.html",new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug(TAG, "result123456789 " + result);
							if (progressDialog != null	&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Ends the pull animation before parsing, so the spinner stops even
							// when parsing fails.
							if (help_list.isRefreshing()) {
								help_list.onRefreshComplete();
							}
							try {
								JSONObject json = new JSONObject(result);
								AppTools.debug(TAG,"1111111111111");
								JSONArray array = json.getJSONArray("notice_list");
								AppTools.debug(TAG, "array" + array.length());
								noticeVos = new ArrayList<NoticeVo>();
								for (int i = 0; i < array.length(); i++) {
									Gson gson = new Gson();
									NoticeVo vo = gson.fromJson(array.get(i).toString(), NoticeVo.class);
									noticeVos.add(vo);
								}
								// Only reached when every element parsed; one bad element skips
								// setData for the whole page and shows the http error toast.
								setData(noticeVos);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,getString(R.string.http_err),3000).show();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Only a successful parse sets contentStatus, contentVo and content; after a failure they keep
	 * their earlier values.
	 */
	private void requestNoticeContent() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
			.show();
		} else {
			initArray();
			param.add("id");
			value.add(String.valueOf(noticeId));
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			HttpApi.generalRequest("notice/getcontent.html",
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug(TAG, "result " + result);
							if (progressDialog != null	&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject json = new JSONObject(result);
								Gson gson = new Gson();
								JSONObject contents = json.getJSONObject("content");
								contentVo = gson.fromJson(contents.toString(),NoticeVo.class);
								contentStatus = 1;
								content = contentVo.getContent();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,getString(R.string.http_err),3000).show();
							}
						}
					}, param, value, true, true);
		}
	}

	private void setData(List<NoticeVo> noticeVos) {

		// An empty page still goes on: on page 1 the list is cleared and left empty next to the
		// no-data toast, and on later pages nothing is added but page stays advanced.
		if (noticeVos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		if (page == 1) {
			list.clear();
		}
		for (NoticeVo vo : noticeVos) {
			list.add(vo);
		}

		adapter.notifyDataSetChanged();
	}
}
