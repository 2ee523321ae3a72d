/*
 * Lists the current user's red packets and lets a tap exchange one. startRequset posts
 * oauth_token, uid, page and profitType 1 to URL_HONGBAO, reads each element of the reply's "list"
 * array into a HongbaoVo through Gson, appends it to lists and refreshes TenderAdapter, which
 * reads lists directly. A row tap stores the row's id in hbid and posts it to URL_DUIHONGBAO. On
 * success, lists is emptied and startRequset runs again; on code 3, requestRefresh is called and
 * its callback resends hbid. Both requests start with initArray and then add each name to param
 * and its value to value in the same order.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.account.ExchangeHongbaoAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.HongbaoVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InvestHongbao extends MyActivity {

    private ListView listView;

    private TenderAdapter adapter;
    /**
     * Kept as a field so the anonymous listeners and TenderAdapter can reach the activity for
     * toasts, dialogs, intents and the layout inflater.
     */
    private Context context = this;

    /**
     * Holds the last HongbaoVo parsed in startRequset; getView uses its own local of the same
     * name.
     */
    private HongbaoVo vo;
    private final String TAG = "TenderAct";

    /**
     * Rows behind TenderAdapter: startRequset appends to it, a successful exchange empties it, and
     * a tapped row's position indexes it directly.
     */
    private List<HongbaoVo> lists = new ArrayList<HongbaoVo>();

    /**
     * Sent as the page parameter of each list request; nothing in this class changes it, so every
     * request asks for page 1.
     */
    private int page = 1;

    List<HongbaoVo> list = new ArrayList<HongbaoVo>();

    /**
     * Id of the last tapped row, kept so the res_code 3 path can resend the same exchange when
     * requestRefresh calls back.
     */
    private int hbid;

    /**
     * Product id passed in by the caller, or -1 when the intent has no such extra.
     */
    private int prouctId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_walfare1);

        //取得传入的产品id
        prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
        // The list and its adapter must exist before startRequset, because its reply calls
        // adapter.notifyDataSetChanged.
        initBarView();
        initView();
        startRequset();
    }

    private void initBarView() {
        ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText("我的红包");

        TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);

        TextView tv_rigsh = (TextView) findViewById(R.id.actionbar_tv_right);
        tv_rigsh.setVisibility(View.VISIBLE);
        tv_rigsh.setText("兑换规则");
        tv_rigsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right bar button opens ExchangeHongbaoAct with the extra type set to 1.
                Intent intent = new Intent(context, ExchangeHongbaoAct.class);
               intent.putExtra("type",1);
                startActivity(intent);
                // Sets activity_end as the enter animation and none for exit; it must follow
                // startActivity to apply to that transition.
                overridePendingTransition(R.anim.activity_end, 0);

            }


        });
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(getString(R.string.act_return));
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvestHongbao.this.onBackPressed();
            }
        });
    }

    /**
     * @Description:初始化主显示页
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.tenderlistno1);
        //取得listView的适配器
        adapter = new TenderAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to this ListView, so position is the index into lists.
                hbid = lists.get(position).getId();
                requestHongbao(lists.get(position).getId());

            }

        });
    }


    /**
     * Posts the chosen red packet's id for exchange and handles the reply by res_code; codes other
     * than 0, 1 and 3 do nothing beyond closing the dialog.
     */
    private void requestHongbao(int hongbaoid) {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getUseInfoVo().getOauth_token());
        param.add("uid");
        value.add(myApp.getUseInfoVo().getUid());

        param.add("id");
        value.add(String.valueOf(hongbaoid));

        param.add("profitType");
        value.add("1");

        progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_DUIHONGBAO, new HttpApi.HttpRequestListener<String>() {

            public void requestListener(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppTools.debug(TAG, "result " + result);
                try {
                    JSONObject rootObject = new JSONObject(result);
                    // getString throws when res_msg is absent, which lands in the catch and shows
                    // the network error; optInt gives 0 when res_code is absent.
                    String resMsg = rootObject.getString("res_msg");
                    int resCode = rootObject.optInt("res_code");
                    if (resCode == 1) {
                        //先清除集合中的名称,然后重新发送请求,达到刷新的目的
                        lists.removeAll(lists);
                        // getCount reads lists directly, so the adapter is told at once that it is
                        // empty instead of waiting for the reload.
                        adapter.notifyDataSetChanged();
                        // With page still 1, the reload fetches the first page into the emptied
                        // list.
                        startRequset();
                        Toast.makeText(context, resMsg, 3000).show();

                    } else if (resCode == 3) {
                        // The callback uses hbid, which holds the id of the last tapped row, the
                        // same value this call received.
                        requestRefresh(context, new MyActivity.RefreshListener() {

                            public void refreshListener() {
                                requestHongbao(hbid);
                            }
                        });
                    } else if (resCode == 0) {
                        // An empty or missing message falls back to the generic network error
                        // text.
                        if (!AppTools.checkStringNoNull(resMsg)) {
                            AppTools.getToast(context, getString(R.string.network_err));
                        } else {
                            Toast.makeText(context, resMsg, 3000).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the reply ends here, not just
                    // JSONException.
                    AppTools.getToast(context, getString(R.string.network_err));
                    e.printStackTrace();
                }
            }
        }, param, value, true, true);
    }

    /**
     * Loads one page of red packets and appends them to lists; a caller that wants a fresh list
     * must empty lists first, as the success path of requestHongbao does.
     */
    private void startRequset() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getUseInfoVo().getOauth_token());

        param.add("uid");
        value.add(myApp.getUseInfoVo().getUid());

        //把页数添加到参数中
        param.add("page");
        value.add(String.valueOf(page));

        param.add("profitType");
        value.add("1");

        // No dialog is opened here, so the dismiss in the reply acts only on one still showing
        // from an earlier request.
        HttpApi.generalRequest(BaseParam.URL_HONGBAO, new HttpApi.HttpRequestListener<String>() {
            public void requestListener(String result) {
                AppTools.debug(TAG, result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    //将返回的result  转化为json
                    JSONObject rootJson = new JSONObject(result);
                    JSONArray array = rootJson.optJSONArray("list");

                    //判断取到的json数据是否为空
                    if (AppTools.checkJson(rootJson, "list") && array.length() > 0) {

                        Gson gson = new Gson();

                        // Each element is turned back into JSON text and read by Gson into a
                        // HongbaoVo; rows pile onto whatever lists already holds.
                        for (int i = 0; i < array.length(); i++) {

                            //把json类型转化为HongbaoVo类
                            vo = gson.fromJson(array.get(i).toString(), HongbaoVo.class);

                            //然后将HongbaoVo添加到lists里面用来进行存储
                            lists.add(vo);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // A missing or empty list leaves the current rows untouched and only shows
                        // the no-data toast.
                        Toast.makeText(context, getResources().getString(R.string.no_data), 3000).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.http_err), 3000).show();
                }
            }
        }, param, value, true, true);
    }

    //适配器类
    protected class TenderAdapter extends BaseAdapter {
        /**
         * Shared by every row bound through this adapter, so its value carries over from one
         * getView call to the next.
         */
        private Date endDate;

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever lists is emptied and refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when the ListView has none to recycle; its ViewHolder
            // rides in the view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_hongbao, null);
                holder.hongbao_money = (TextView) convertView.findViewById(R.id.hongbao_money);
                holder.hongbao_name = (TextView) convertView.findViewById(R.id.hongbao_name);
                holder.hongbao_time = (TextView) convertView.findViewById(R.id.hongbao_time);
                holder.hongbao_status = (TextView) convertView.findViewById(R.id.hongbao_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (lists.size() > 0) {

                HongbaoVo vo = lists.get(position);

                String typeName = "";
                // Maps functionType to a label; any other value leaves the name empty, and a null
                // functionType throws here.
                if (vo.getFunctionType().equals("register")) {
                    typeName = "注册赠送";
                } else if (vo.getFunctionType().equals("thirdValidation")) {
                    typeName = "第三方接口开户";
                } else if (vo.getFunctionType().equals("registerInvite")) {
                    typeName = "邀请好友注册";
                } else if (vo.getFunctionType().equals("activity")) {
                    typeName = "活动赠送";
                }

                holder.hongbao_name.setText(typeName);
                // The amount is shown as returned, prefixed with the yuan sign.
                holder.hongbao_money.setText("￥" + vo.getAmount());

                // Only the first ten characters of periodEnd are parsed as a number, so a value
                // like 1234567890123 is read as 1234567890; a shorter or non-digit value throws.
                holder.hongbao_time.setText(AppTools.timestampToDate(Long.valueOf(vo.getPeriodEnd().substring(0, 10))));

                String statusname = "";
                // The formatted end time is parsed back with this pattern so it can be compared
                // with now. The pattern must match what timestampToDateTime returns, or the parse
                // fails.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String strDate = AppTools.timestampToDateTime(Long.valueOf(vo.getPeriodEnd().substring(0, 10)));
                try {
                    // If parsing fails, endDate keeps the value left by the previously bound row,
                    // and on the first row ever it is still null.
                    endDate = formatter.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // diff is end minus now in milliseconds; below zero means the end time has passed.
                long diff = endDate.getTime() - curDate.getTime();


                // Status labels: a nonzero status is used whatever the date, status 0 with diff
                // below 0 is expired, and status 0 with diff at or above 0 is unused. For status 0
                // ending an hour ago, diff is about -3600000, so this block sets expired, neither
                // branch of the next if matches, and expired stays.
                if (diff < 0 && vo.getStatus() == 0) {
                    statusname = "已过期";
                    holder.hongbao_money.setBackgroundResource(R.drawable.hongbao_made);
                }
                if (vo.getStatus() != 0) {
                    statusname = "已使用";
                    holder.hongbao_money.setBackgroundResource(R.drawable.hongbao_made);
                } else if (vo.getStatus() == 0 && diff >= 0) {
                    statusname = "未使用";
                    holder.hongbao_money.setBackgroundResource(R.drawable.hongbao_normal);

                }
                holder.hongbao_status.setText("状态：" + statusname);

            }

            return convertView;
        }

        //记录器
        protected class ViewHolder {
            TextView hongbao_money;
            TextView hongbao_name;
            TextView hongbao_time;
            TextView hongbao_status;


        }
    }
}
