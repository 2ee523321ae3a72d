/*
 * Confirms an investment in one product: it shows the user's available balance and the product's
 * remaining amount, takes either an amount or, for products whose biao_type is 4, a number of
 * parts, checks the entry and hands the purchase to a web page. The product comes in the launching
 * intent, and onResume reloads the balance (account/basic.html) and the remaining amount
 * (invest/getcontent.html) each time the screen is shown. Submitting works only once the balance
 * has loaded; it then validates, posts webview/toinvest.html and, if the reply carries no
 * res_code, opens WebMarkDetailsAct with a URL built from the same request pairs. The rate coupon
 * picked in QuanListAct comes back through onActivityResult and is sent as rateId.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.act.account.QuanListAct;
import com.rd.wlc.act.account.RechargeAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.BasicVo;
import com.rd.wlc.vo.ProductVo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认投资
 */
@SuppressLint({"ShowToast", "HandlerLeak", "InflateParams"})
public class ToinvestAct extends MyActivity {

    private static final String TAG = "ToinvestAct";
    private Context context = this;

    private PopupWindow popupMenu;

    private TextView tv_money, tv_all, toinvest_tv_status, toinvest_tv_rech, tv_usemonye;
    private TextView toinvest_tv_quan, toinvest_tv_othermoney;
    private LinearLayout toinvest_ll_quan;
    private TextView tv_usemoney, dialog_money, dialog_redpacket;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private EditText ed_buymoney, ed_repaypwd, et_part, et_invest_money;
    private Button btn_toinvest;
    // prouctId is read from the intent with -1 as default and is only used as the id for
    // invest/getcontent.html; submissions use vo.getId().
    private int page = 1, prouctId;
    // isRequest becomes true only after account/basic.html answers res_code 1, and the submit
    // button refuses to validate until then. isLiu is true for biao_type 4 products, which are
    // bought in parts rather than by amount.
    private boolean isRequest = false, isLiu = false, isMb = false;
    private Dialog overdueDialog = null, toInvestDialog = null, timeErrDialog = null;
    private View action_bar;
    // useMoney holds the available balance as returned by the server; the submit checks compare
    // entries against it.
    private String useMoney = "", red_packet_id, quanname;
    private String money, repaypwd, pwd, dxpwd, dialogMoney = "", count;
    private EditText dialog_pwd, dialog_dxpwd;
    // quan_id 0 means no coupon chosen, so rateId is left out of the request.
    private int red_packet_money, toinvestTime, quan_id;
    private Double rate;
    private ProductVo vo, freshVo;
    private Dialog hintDialog = null;
    private LinearLayout ll_liu, ll_normal;
    private Float moneys;
    // Part count used by the plus button on biao_type 4 products; the shown money is this count
    // times min_flow_money.
    int scores = 1;
    private LinearLayout pwd_word, invest_ll_mb;
    private boolean isShow = true;


    // Timer tasks run on a background thread, so popupMenuClose posts here and the dismissal runs
    // on the thread that created this handler.
    Handler iniTime = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_toinvest);
        // The editor is kept but only the stored "time" value is read, when submitting.
        preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
        editor = preferences.edit();
        prouctId = getIntent().getIntExtra("prouctId",-1);
        // vo must be present: initView and setView read it straight away.
        vo = (ProductVo) getIntent().getSerializableExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT);


        // The reply fills toinvest_tv_othermoney, a view that initView looks up.
        requestGetcontent();
        initBarView();
        initView();
        setView();
    }

    @SuppressWarnings("deprecation")
    private void initBarView() {
        ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);
        TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(getString(R.string.act_return));
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText(getString(R.string.act_toinvest));
        tv_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ToinvestAct.this.onBackPressed();
            }
        });
    }

    // Loads the product's remaining amount (getOther) for display. The result goes into freshVo,
    // and its remaining amount into vo, which the checks on submit read.
    private void requestGetcontent(){
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("id");
            value.add(String.valueOf(prouctId));
            param.add("fields");
            value.add("detail,content,image,borrow_user");
            // A dialog of this call's own, so the reply closes the one it showed.
            final Dialog progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest("invest/getcontent.html", new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    AppTools.debug(TAG, "result +++ ddsfds" + result);

                    //判断是否取消dialog
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject content=object.getJSONObject("content");
                        Gson gson = new Gson();
                        freshVo = gson.fromJson(content.toString(), ProductVo.class);
                        // The fresh remaining amount is copied into vo because the amount checks
                        // on submit read vo.getOther(), not freshVo.
                        vo.setOther(freshVo.getOther());
                        toinvest_tv_othermoney.setText(freshVo.getOther()+"元");
                    } catch (JSONException e) {
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                        e.printStackTrace();
                    }

                }
            }, param, value, true, true);
        }
    }

    private void initView() {
        pwd_word = (LinearLayout) this.findViewById(R.id.pwd_word);
        // The password row appears only for is_mb products, matching the "pwd" pair that request
        // adds in the same case.
        if (vo.getIs_mb() == 1) {
            pwd_word.setVisibility(View.VISIBLE);
        } else {
            pwd_word.setVisibility(View.GONE);
        }

        toinvest_tv_status = (TextView) findViewById(R.id.toinvest_tv_status);
        toinvest_tv_othermoney=(TextView)findViewById(R.id.toinvest_tv_othermoney);
        toinvest_tv_rech = (TextView) findViewById(R.id.toinvest_tv_rech);
        toinvest_tv_rech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToinvestAct.this, RechargeAct.class);
                // Recharge and the coupon list share request code 1; onActivityResult reads data
                // only when resultCode is also 1, which the coupon list must set.
                startActivityForResult(intent, 1);
            }
        });
        toinvest_tv_quan = (TextView) findViewById(R.id.toinvest_tv_quan);
        toinvest_ll_quan = (LinearLayout) findViewById(R.id.toinvest_ll_quan);


        // A rate of "0" hides the coupon row, so no coupon can be chosen and quan_id stays 0.
        if (vo.getRateIntrest().equals("0")) {
            toinvest_ll_quan.setVisibility(View.GONE);

        } else {
            toinvest_ll_quan.setVisibility(View.VISIBLE);
            //点击选择加息券
            toinvest_ll_quan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent  intent= new Intent(ToinvestAct.this, QuanListAct.class);
                    startActivityForResult(intent, 1);
                }
            });
        }


        tv_usemoney = (TextView) findViewById(R.id.toinvest_tv_usemoney);
        ed_buymoney = (EditText) findViewById(R.id.toinvest_ed_buymoney);

        ed_buymoney.setHint(vo.getLowest_account() + "元起购");
        tv_money = (TextView) this.findViewById(R.id.toinvest_tv_money);
        ed_repaypwd = (EditText) this.findViewById(R.id.toinvest_ed_repaypwd);
        ll_liu = (LinearLayout) this.findViewById(R.id.ll_liu);
        ll_normal=(LinearLayout)this.findViewById(R.id.ll_normal);
        // Parts mode: the amount is min_flow_money times the part count, starting from one part,
        // so "100" shows 100.0.
        if (vo.getBiao_type() == 4) {
            tv_money
                    .setText(String.valueOf(Float.valueOf(
                            vo.getMin_flow_money()).floatValue()
                            * scores));
            ll_liu.setVisibility(View.VISIBLE);
            ll_normal.setVisibility(View.GONE);
            isLiu = true;
            et_part = (EditText) findViewById(R.id.toinvest_et_part);
            et_part.setText("1");

            ImageView iv_jia = (ImageView) findViewById(R.id.toinvest_type2_iv_jia);
            iv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty box counts as 0 before the increment, so the first tap gives 1. The
                    // result is capped at lave_flow: with 5 parts left, "5" becomes 6 and then
                    // back to 5.
                    String value = et_part.getText().toString();
                    if (!AppTools.checkStringNoNull(value)) {
                        scores = 0;
                    } else {
                        scores = Integer.valueOf(value);
                    }

                    scores = scores + 1;
                    if(scores>vo.getLave_flow()){
                        scores=vo.getLave_flow();
                    }
                    et_part.setText(scores + "");
                    if (scores == 0 || "".equals(scores)) {
                        tv_money.setText("0.0");
                    } else {
                        moneys = Float
                                .valueOf(vo.getMin_flow_money())
                                * scores;
                        tv_money.setText(String
                                .valueOf(moneys));
                    }

                }
            });

            ImageView iv_jian = (ImageView) findViewById(R.id.toinvest_type2_iv_jian);
            iv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empty or "0" counts as 1, so one tap gives 0 and the money shows 0.0, while
                    // "3" gives 2 parts, or 200.0 at a min_flow_money of 100. The local scores
                    // hides the field, so the plus button's count is not changed here; plus reads
                    // the box again anyway.
                    String value = et_part.getText().toString();
                    int scores = 1;
                    if (AppTools.checkStringNoNull(value) && !value.equals("0")) {
                        scores = Integer.valueOf(value);
                    }
                    scores = scores - 1;

                    et_part.setText(scores + "");
                    if (scores == 0) {
                        tv_money.setText("0.0");
                    } else {
                        moneys = Float
                                .valueOf(vo.getMin_flow_money())
                                * scores;
                        tv_money.setText(String
                                .valueOf(moneys));
                    }

                }
            });
        } else {
            ll_normal.setVisibility(View.VISIBLE);
            isLiu = false;
        }

        Button btn_invest = (Button) this
                .findViewById(R.id.toinvestr_btn_invest);
        btn_invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                repaypwd = ed_repaypwd.getText().toString().trim();
                // Until the balance has loaded, a tap only fetches it and the user has to tap
                // again to submit.
                if (!isRequest) {
                    requestBasic(isShow);
                } else {
                    toinvestTime = preferences.getInt("time", 0);
                    if (isLiu) {
                        count = et_part.getText().toString();
                        // At least one part must be chosen, and parts times min_flow_money must
                        // not exceed the balance: 3 parts at 100 need a balance of 300 or more.
                        if (!AppTools.checkStringNoNull(count) || Integer.valueOf(count) < 1) {
                            Toast.makeText(context, getString(R.string.toinvest_but_part_err), 3000).show();
                            return;
                        }
                        Double liuMoney = Double.valueOf(count) * Double.valueOf(vo.getMin_flow_money());
                        if ((Double.valueOf(count) * Double.valueOf(vo.getMin_flow_money())) > Double.valueOf(useMoney)) {
                            Toast.makeText(context, getString(R.string.toinvest_but_err), 3000).show();
                            return;
                        }
                        dialogMoney = AppTools.textMoney(String.valueOf(liuMoney)) + getString(R.string.home_rmb);
                    } else {
                        money = ed_buymoney.getText().toString();
                        // The amount checks run in order: not empty, not above the balance, above
                        // zero, not above most_account when that is positive, not below the
                        // minimum, not above the remaining amount. The first failure shows its
                        // message and stops.
                        if (!AppTools.checkStringNoNull(money) || Double.valueOf(AppTools.piontTo0(money)) < 0) {
                            Toast.makeText(context, getString(R.string.toinvest_but_money_err), 3000).show();
                            return;
                        }
                        if (Double.valueOf(AppTools.piontTo0(money)) > Double.valueOf(AppTools.piontTo0(useMoney))) {
                            Toast.makeText(context, getString(R.string.toinvest_but_err), 3000).show();
                            return;
                        }
                        if (Double.valueOf(AppTools.piontTo0(money)) <= 0) {
                            Toast.makeText(context, "投资金额不能为0！", 3000).show();
                            return;
                        }
                        double minToinvest = Double.parseDouble(vo.getLowest_account());
                        double maxToinvest = Double.parseDouble(vo.getMost_account());
                        if (maxToinvest > 0 && Double.valueOf(AppTools.piontTo0(money)) > maxToinvest){
                            Toast.makeText(context, "投资金额超出最大可投资金额", 3000).show();
                            return;
                        }
                        // When less remains than the usual minimum, the remaining amount becomes
                        // the minimum. With lowest 1000 and 500 left, 400 fails the minimum check,
                        // 500 passes, and 600 is stopped by the remaining-amount check that
                        // follows.
                        if(Double.parseDouble(vo.getLowest_account())>Double.parseDouble(vo.getOther())){
                            minToinvest=Double.parseDouble(vo.getOther());
                        }
                        if (Double.valueOf(AppTools.piontTo0(money)) < minToinvest) {
                            Toast.makeText(context, getString(R.string.toinvest_but_money_err2), 3000).show();
                            return;
                        }
                        if (Double.valueOf(AppTools.piontTo0(money)) > Double.valueOf(vo.getOther())) {
                            Toast.makeText(context, "投资金额超出剩余可投资金额", 3000).show();
                            return;
                        }
                        dialogMoney = money + getString(R.string.home_rmb);
                    }

                    // Products with is_mb 1 need a non-empty directed password, which is sent as
                    // "pwd".
                    if(vo.getIs_mb()==1){
                        //定向密码
                        if(!AppTools.checkStringNoNull(repaypwd)){
                            Toast.makeText(context,"请输入定向密码！", 3000).show();
                            return;
                        }
                    }

                    request();

                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 carries coupon data; any other result, such as a return from recharge,
        // leaves the current coupon as it was.
        if (requestCode == 1 && resultCode == 1) {
            quanname = data.getStringExtra("quanname");
            quan_id = data.getIntExtra("quan_id", 0);
            rate = data.getDoubleExtra("rate", 0);
            if (quanname != null && !quanname.equals("")) {
                toinvest_tv_status.setText("已使用");
            }
            // The rate is rounded to two decimals: 1.256 gives 125.6, which rounds to 126 and
            // shows as 1.26.
            toinvest_tv_quan.setText(quanname + "    " + Math.round(rate * 100) / 100.0 + "%上浮率");

        }
    }

    private void setView() {
        String s;
        if (vo.getIsday() == 1) {
            s = vo.getTime_limit_day()
                    + getString(R.string.release_limit_day);
        } else {
            s = vo.getTime_limit()
                    + getString(R.string.release_limit_month);
        }

        // isMb mirrors is_mb == 1; the submit path and the request builders test vo.getIs_mb()
        // directly instead.
        if (vo.getIs_mb() == 1) {
            isMb = true;
        } else {
            isMb = false;
        }
    }

    // shown controls whether token refresh and the overdue dialog may run. Callers pass isShow,
    // cleared in onStop and set again in onResume, so codes 3 and 4 are handled whenever the
    // screen is shown.
    private void requestBasic(final boolean shown) {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("oauth_token");
            value.add(myApp.getUseInfoVo().getOauth_token());
            param.add("uid");
            value.add(myApp.getUseInfoVo().getUid());
            // A dialog of this call's own, so the reply closes the one it showed.
            final Dialog progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();

            HttpApi.generalRequest("account/basic.html", new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppTools.debug(TAG, "result " + result);
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        int resCode = rootObject.optInt("res_code");
                        if (resCode == 1) {
                            Gson gson = new Gson();
                            // This BasicVo vo hides the product field vo, and only the balance is
                            // taken from it.
                            BasicVo vo = gson.fromJson(result, BasicVo.class);
                            useMoney = vo.getAcc_usemoney();
                            tv_usemoney.setText(AppTools.textMoney(useMoney) + getString(R.string.home_rmb));
                            isRequest = true;
                        } else if (resCode == 3) {
                            if (shown) {
                                // On code 3 the token is refreshed and the same balance request is
                                // repeated once the refresh listener fires.
                                requestRefresh(context, new RefreshListener() {

                                    @Override
                                    public void refreshListener() {
                                        requestBasic(shown);
                                    }
                                });
                            }
                        } else if (resCode == 4) {
                            if (shown) {
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();

                            }
                        } else if (resCode == 0) {
                            // A code-0 reply shows the server's res_msg, or the generic HTTP error
                            // when that is empty.
                            String resMsg = rootObject.getString("res_msg");
                            if (!AppTools.checkStringNoNull(resMsg)) {
                                Toast.makeText(context, getString(R.string.http_err), 3000).show();
                            } else {
                                Toast.makeText(context, resMsg, 3000).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                        e.printStackTrace();
                    }
                }

            }, param, value, true, true);
        }
    }

    private void request() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getUseInfoVo().getOauth_token());
        param.add("uid");
        value.add(myApp.getUseInfoVo().getUid());
        param.add("id");
        value.add(String.valueOf(vo.getId()));
        if (quan_id != 0) {
            param.add("rateId");
            value.add(String.valueOf(quan_id));
        }

        // In parts mode money is recomputed from the count, so the amount entry box is not used:
        // "3" parts at "100" send money "300.0".
        if (isLiu) {
            param.add("count");
            value.add(count);
            money = String.valueOf(Integer.valueOf(count)
                    * Double.valueOf(vo.getMin_flow_money()));
            param.add("money");
            value.add(money);
        } else {
            param.add("money");
            value.add(money);
        }

        if (vo.getIs_mb() == 1) {
            param.add("pwd");
            value.add(repaypwd);
        }

        progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest("webview/toinvest.html", new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                AppTools.debug(TAG, result);
                //判断是否取消dialog
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                JSONObject rootJson;
                try {
                    // A reply that contains the text res_code is taken as an error and its res_msg
                    // is shown. Any other reply counts as success and moves on to opening the
                    // purchase page.
                    if (result.indexOf("res_code") > -1) {
                        rootJson = new JSONObject(result);
                        Toast.makeText(context, rootJson.getString("res_msg"), 3000)
                                .show();
                    } else {
                        requestToInvest();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.http_err), 3000).show();
                }

            }

        }, param, value, true, true);
    }

    // Builds the same pairs as request, in the same order, so that the web page receives the
    // values the server just accepted.
    private void requestToInvest() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getUseInfoVo().getOauth_token());
        param.add("uid");
        value.add(myApp.getUseInfoVo().getUid());
        param.add("id");
        value.add(String.valueOf(vo.getId()));
        if (quan_id != 0) {
            param.add("rateId");
            value.add(String.valueOf(quan_id));
        }

        if (isLiu) {
            param.add("count");
            value.add(count);
            money = String.valueOf(Integer.valueOf(count)
                    * Double.valueOf(vo.getMin_flow_money()));
            param.add("money");
            value.add(money);
        } else {
            param.add("money");
            value.add(money);
        }

        if (vo.getIs_mb() == 1) {
            param.add("pwd");
            value.add(repaypwd);
        }
        Intent intent = new Intent();
        intent.putExtra("title", "购买");
        intent.putExtra("money", money);
        // The pairs travel as part of the URL that HttpApi.getWebUrl builds, and the web screen
        // also gets the product and the money string.
        intent.putExtra("url", HttpApi.getWebUrl("webview/toinvest.html", param, value));
        intent.putExtra("vo", vo);
        intent.setClass(context, WebMarkDetailsAct.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance and remaining amount are reloaded on every return, for example after
        // recharging, so the submit checks compare against current figures.
        isShow = true;
        requestBasic(isShow);
        requestGetcontent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so that replies arriving while the screen is hidden neither refresh the token
        // nor show the overdue dialog.
        isShow = false;
    }

    private void popupMenuClose() {
        // Dismisses popupMenu three seconds after this call, going through iniTime.
        Timer tPrevent = new Timer();
        tPrevent.schedule(new TimerTask() {
            @Override
            public void run() {
                iniTime.sendEmptyMessage(0);
            }
        }, 3000);
    }

}
