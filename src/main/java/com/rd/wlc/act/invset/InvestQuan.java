/*
 * Shows the user's rate-increase coupons in two lists, unused and used, both filled from the same
 * coupon endpoint. onCreate wires the action bar and both ListViews to their adapters, then sends
 * two requests with identical parameters. One callback keeps entries whose status is not 1 and the
 * other keeps those whose status is 1, so the two lists split one response between them. Each
 * callback reverses its list, reveals its section heading and notifies its adapter. TenderAdapter
 * also compares each coupon's end time with the current time to mark expired ones, while
 * TenderAdapter1 draws every entry in the used style.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.account.ExchangeHongbaoAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.tools.Utils;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.HongbaoVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interest_rate_coupon  用作加息券
 *
 */
@SuppressLint("ShowToast")
public class InvestQuan extends MyActivity {
    /**
     * The activity itself, captured so the anonymous listeners and the inner adapters can use it
     * for inflation, intents and toasts.
     */
    private Context context = this;
    /**
     * 装载数据的适配器
     */
    private TenderAdapter adapter;
    /**
     * Adapter for listView1, the used coupons; adapter serves listView, the unused ones.
     */
    private TenderAdapter1 adapter1;
    /**
     * 未使用与已使用的加息券列表
     */
    private ListView listView;
    private ListView listView1;

    /**
     * 理财产品ID
     */
    private int prouctId;
    /**
     * Last coupon parsed by startRequset's loop; usedQuan plays the same part for requestUsedQuan.
     * Rows read their own entry from the lists, not these fields.
     */
    private HongbaoVo vo;
    private HongbaoVo usedQuan;
    private final String TAG = "TenderAct";
    /**
     * lists backs TenderAdapter (unused) and lists1 backs TenderAdapter1 (used). The adapters read
     * them on every getCount and getView, so each change must be followed by notifyDataSetChanged.
     */
    private List<HongbaoVo> lists = new ArrayList<HongbaoVo>();
    private List<HongbaoVo> lists1 = new ArrayList<HongbaoVo>();
    /**
     * Section headings for the used and unused lists; each is made visible only when its request
     * yields at least one matching coupon.
     */
    private TextView yishiyong;
    private TextView weishiyong;
    /**
     * Never changed in this class, so both requests ask for page 1 and setDate always takes its
     * clearing branch.
     */
    private int page = 1;//获取数据的页数
    List<HongbaoVo> list = new ArrayList<HongbaoVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_walfare);
        // Falls back to -1 when the intent carries no product id.
        prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
        initBarView();
        initView();
        // startRequset runs first because it shows the loading dialog; requestUsedQuan shows none,
        // but its callback can dismiss that dialog too.
        startRequset();
        requestUsedQuan();
    }

    private void initBarView() {
        yishiyong = (TextView) findViewById(R.id.yishiyong);
        weishiyong = (TextView) findViewById(R.id.weishiyong);
        ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText("我的加息券");
        TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(getString(R.string.act_return));
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        TextView tv_rigsh = (TextView) findViewById(R.id.actionbar_tv_right);
        tv_rigsh.setVisibility(View.VISIBLE);
        tv_rigsh.setText("兑换规则");
        // Opens the exchange rules screen with type 2 as an extra, the same value this screen
        // sends as profitType in both requests.
        tv_rigsh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExchangeHongbaoAct.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_end, 0);
            }
        });

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.tenderlistno);
        listView1 = (ListView) findViewById(R.id.tenderlistuse);
        adapter = new TenderAdapter();
        adapter1 = new TenderAdapter1();
        // Adapters are attached before any data arrives, so both lists start empty and fill in
        // when the callbacks notify them.
        listView.setAdapter(adapter);
        listView1.setAdapter(adapter1);

    }

    private void startRequset() {
        // Names and values are appended in step, so each name in param sits at the same index as
        // its value in value.
        initArray();
        param.add("oauth_token");
        value.add(myApp.getUseInfoVo().getOauth_token());
        param.add("uid");
        value.add(myApp.getUseInfoVo().getUid());
        param.add("page");
        value.add(String.valueOf(page));
        param.add("profitType");
        value.add("2");

        // Dismissed by whichever callback, this one or requestUsedQuan's, finds it still showing
        // first.
        progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_HONGBAO, new HttpApi.HttpRequestListener<String>() {

            @Override
            public void requestListener(String result) {
                AppTools.debug(TAG, result);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject rootJson = new JSONObject(result);
                    // A missing "list" ends in the no_data branch, as an empty one does.
                    JSONArray array = rootJson.optJSONArray("list");
                    if (AppTools.checkJson(rootJson, "list") && array.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            // Each array entry is turned back into text and mapped onto HongbaoVo
                            // by Gson.
                            vo = gson.fromJson(array.get(i).toString(), HongbaoVo.class);
                            //未使用的加息券
                            if (vo.getStatus() != 1) {
                                lists.add(vo);
                            }

                        }

                        // Reverses the server's order, so the last unused coupon in the response
                        // is shown first: entries A, B, C are listed as C, B, A.
                        Collections.reverse(lists);

                        // A response holding only used coupons leaves lists empty, so the section
                        // stays hidden and no toast appears; no_data is shown only for an empty or
                        // missing array.
                        if (lists.size() > 0) {
                            weishiyong.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            // Runs after notifyDataSetChanged so it works on the new rows.
                            Utils.setListViewHeightBasedOnChildren(listView);

                        }


                    } else {
                        Toast.makeText(context, getString(R.string.no_data), 3000).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response only shows the error toast; lists keeps whatever it
                    // held.
                    Toast.makeText(context, getString(R.string.http_err), 3000).show();
                }

            }

        }, param, value, true, true);

    }

    /**
     * Sends the same parameters and page as startRequset, but keeps only coupons with status 1 for
     * the used list.
     */
    private void requestUsedQuan() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getUseInfoVo().getOauth_token());
        param.add("uid");
        value.add(myApp.getUseInfoVo().getUid());
        param.add("page");
        value.add(String.valueOf(page));
        param.add("profitType");
        value.add("2");

        // The loading dialog startRequset shows covers this request too; a second one here would
        // replace it in progressDialog and leave it showing.
        HttpApi.generalRequest(BaseParam.URL_HONGBAO, new HttpApi.HttpRequestListener<String>() {

            @Override
            public void requestListener(String result) {
                AppTools.debug(TAG, result);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject rootJson = new JSONObject(result);
                    JSONArray array = rootJson.optJSONArray("list");
                    // An empty or absent "list" leaves the used section hidden, with no toast.
                    if (AppTools.checkJson(rootJson, "list") && array.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            usedQuan = gson.fromJson(array.get(i).toString(), HongbaoVo.class);
                            //已使用的加息券
                            if (usedQuan.getStatus() == 1) {
                                lists1.add(usedQuan);
                            }

                        }

                        // Same reversal as for the unused list, so the last used coupon returned
                        // appears first.
                        Collections.reverse(lists1);
                        if (lists1.size() > 0) {
                            yishiyong.setVisibility(View.VISIBLE);
                            adapter1.notifyDataSetChanged();
                            Utils.setListViewHeightBasedOnChildren(listView1);

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.http_err), 3000).show();
                }

            }

        }, param, value, true, true);

    }

    /**
     * 分页获取数据
     *
     * @param list
     */
    private void setDate(List<HongbaoVo> list) {
        // Shows no_data for an empty page but still goes on, so an empty page 1 clears lists.
        if (list.size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_data), 3000).show();
        }
        // Page 1 replaces the unused list; later pages append after existing entries.
        if (page == 1) {
            lists.clear();
        }
        for (HongbaoVo pase : list) {
            lists.add(pase);
        }
    }


    /**
     * 用作加息券的填充数据
     */
    protected class TenderAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            // Count follows lists1 directly, so this adapter shows no rows until requestUsedQuan
            // adds used coupons.
            return lists1.size();
        }

        @Override
        public Object getItem(int position) {
            return lists1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row only when no recycled view is given; the holder kept in the tag saves
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) InvestQuan.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_quan, null);
                holder.quan_money = (TextView) convertView.findViewById(R.id.quan_money);
                holder.quan_name = (TextView) convertView.findViewById(R.id.quan_name);
                holder.quan_time = (TextView) convertView.findViewById(R.id.quan_time);
                holder.background = (LinearLayout) convertView.findViewById(R.id.background);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (lists1.size() > 0) {
                HongbaoVo vo = lists1.get(position);
                String  str= "";
                // functionType must be non-null; the four known types map to fixed labels, and any
                // other type leaves the name blank.
                if (vo.getFunctionType().equals("register")) {
                    str = "注册赠送";
                } else if (vo.getFunctionType().equals("thirdValidation")) {
                    str = "第三方赠送";
                } else if (vo.getFunctionType().equals("registerInvite")) {
                    str = "邀请好友注册";
                } else if (vo.getFunctionType().equals("activity")) {
                    str = "活动赠送";

                }
                // Every used coupon takes the same background, with no expiry check.
                holder.background.setBackgroundResource(R.drawable.interest_rate_coupon_made);
                holder.quan_name.setText(str);
                // Rate shown as a percentage rounded to two decimals: 0.0125 becomes round(125) /
                // 100.0 = 1.25, printed as "1.25%"; 0.05 prints as "5.0%".
                holder.quan_money.setText(Math.round(vo.getRate() * 10000) / 100.0 + "%");
                // Only the first ten characters of periodEnd are parsed as a long, so a 13-digit
                // millisecond string loses its last three digits; a periodEnd shorter than ten
                // characters, or not numeric there, throws.
                holder.quan_time.setText("截止时间： " + AppTools.timestampToDate(Long.valueOf(vo.getPeriodEnd().substring(0,10))));

            }
            return convertView;
        }

        /**
         * Views of one row, looked up once at inflation and kept in the row's tag.
         */
        protected class ViewHolder {

            TextView quan_money;
            TextView quan_name;
            TextView quan_time;
            LinearLayout background;
        }
    }


    /**
     * 未使用加息券的填充和格式化数据
     */
    protected class TenderAdapter extends BaseAdapter {
        /**
         * Held on the adapter, not per row. If a parse fails, endDate keeps whatever the previous
         * row stored.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Same recycling scheme as TenderAdapter1, plus the iv_tag image that marks expired
            // coupons.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) InvestQuan.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_quan, null);
                holder.quan_money = (TextView) convertView.findViewById(R.id.quan_money);
                holder.iv_tag = (ImageView) convertView.findViewById(R.id.listitem_investcontent_iv_tag);
                holder.quan_name = (TextView) convertView.findViewById(R.id.quan_name);
                holder.quan_time = (TextView) convertView.findViewById(R.id.quan_time);
                holder.background = (LinearLayout) convertView.findViewById(R.id.background);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (lists.size() > 0) {
                HongbaoVo vo = lists.get(position);
                String  str= "";
                if (vo.getFunctionType().equals("register")) {
                    str = "注册赠送";
                } else if (vo.getFunctionType().equals("thirdValidation")) {
                    str = "第三方赠送";
                } else if (vo.getFunctionType().equals("registerInvite")) {
                    str = "邀请好友注册";
                } else if (vo.getFunctionType().equals("activity")) {
                    str = "活动赠送";
                }
                // This pattern must match the text timestampToDateTime returns. Otherwise parse
                // throws, and the expiry check below runs on the stale endDate.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Read once per row, so each row is compared with the time at which it is drawn.
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                // The same ten-character seconds value as the displayed end time, rendered as
                // date-time text so it can be parsed back into a Date.
                String strDate = AppTools.timestampToDateTime(Long.valueOf(vo.getPeriodEnd().substring(0,10)));
                try {
                    endDate = formatter.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // diff is the milliseconds left before the end time: a negative value means
                // expired, while zero or more counts as still valid.
                long diff = endDate.getTime() - curDate.getTime();
                // 已过期的加息券
                if (diff < 0) {
                    holder.background.setBackgroundResource(R.drawable.interest_rate_coupon_made);
                    holder.iv_tag.setVisibility(View.VISIBLE);
                } else {
                    holder.background.setBackgroundResource(R.drawable.interest_rate_coupon);
                    holder.iv_tag.setVisibility(View.GONE);
                }
                holder.quan_name.setText(str);
                holder.quan_money.setText(Math.round(vo.getRate() * 10000) / 100.0 + "%");
                holder.quan_time.setText("截止时间： " + AppTools.timestampToDate(Long.valueOf(vo.getPeriodEnd().substring(0,10))));
            }

            return convertView;
        }

        protected class ViewHolder {
            // 加息券的利率
            TextView quan_money;

            /**
             * Expiry marker, visible only on rows whose end time has passed.
             */
            ImageView iv_tag;

            TextView quan_name;
            // 优惠券结束时间
            TextView quan_time;
            LinearLayout background;
        }
    }

}
