/*
 * Shows the signed-in user's account summary and lets the user change the avatar. On each resume
 * with a user present, it sends two requests at once. account/basic.html fills the balances and
 * the bank-card count through setDate and keeps the BasicVo in vo. account/realinfo.html keeps
 * identity data in realInfoVo and writes it onto the app's user object. Taps on the rows and
 * buttons go through one MyClick listener, which reads vo and realInfoVo from the last responses.
 * The avatar change takes three activity results in turn: a gallery pick or a camera capture, then
 * a crop in CropImageActivity, then an upload and display of the cropped file.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.act.SharePopupWindow;
import com.rd.wlc.adapter.ImageAsyncTask;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.CropImageActivity;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BankVo;
import com.rd.wlc.vo.BasicVo;
import com.rd.wlc.vo.UseInfoVo;
import com.wheelProgress.lib.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class MyAccountAct extends MyActivity {

    private static final String TAG = "AccountAct";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the three flows apart only
     * by these values, so they must stay distinct.
     */
    private static final int FLAG_CHOOSE_IMG = 5;// 来自相册
    private static final int FLAG_CHOOSE_PHONE = 6;// 来自拍摄
    /**
     * Result of CropImageActivity. On success it carries the cropped file's path in the "path"
     * extra, which starts the upload.
     */
    private static final int FLAG_MODIFY_FINISH = 7;

    /**
     * Root of external storage. The camera output folder below is built from it when the class
     * loads.
     */
    public final static File FILE_SDCARD = Environment
            .getExternalStorageDirectory();
    public final static File FILE_LOCAL = new File(FILE_SDCARD, "xqd");
    /**
     * Folder for camera captures: xqd/images/screenshots under external storage. The capture
     * button and the capture result both join this folder with localTempImageFileName, so the two
     * must name the same folder.
     */
    public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
            "images/screenshots");
    /**
     * Static so the capture result can rebuild the photo path. The camera writes to the
     * EXTRA_OUTPUT file, and this name is the only record of which file that was. The saved
     * instance state keeps it too, for when the process dies while the camera is in front.
     */
    private static String localTempImageFileName = "";

    /**
     * The activity itself, kept in a field so that the anonymous listeners can pass it where this
     * would mean the listener.
     */
    private Context context = this;
    private TextView tv_name, tv_total_money, tv_addmoney, tv_banknumber,
            tv_usermoney, tv_approve, tv_duemoney, account_tv_awardmoney, tv_bank_number,
            account_tv_userdemoney, tv_left;

    /**
     * Passed to requestBasic, where only a true value lets res_code 3 or 4 start a token refresh
     * and retry. onPause sets it back to true.
     */
    private boolean isShow = true;

    private boolean isRealName = false;
    private boolean isApprove = false;
    private String url = "";
    private LinearLayout ll_total_money, account_ll_fuli, account_ll_wwallet,
            ll_password, ll_banknumber, account_ll_withdue, account_ll_account, account_ll_yaoqing;
    private RoundImageView iv_pic;
    private Button investcontent_btn_rech, investcontent_btn_with;
    private ScrollView scrollview;
    /**
     * Set by every successful realinfo response and never cleared. After a failed later request,
     * the recharge and withdraw buttons still act on the earlier name_status.
     */
    private UseInfoVo realInfoVo;
    /**
     * Starts as an empty BasicVo so the row taps never read null. Each successful basic response
     * replaces the whole object.
     */
    private BasicVo vo = new BasicVo();
    private List<BankVo> cards = new ArrayList<BankVo>();
    private BankVo vo1 = null;
    /**
     * Cropped image path from the crop result. The upload sends it as the photo parameter, and on
     * success the same file is decoded for display.
     */
    private String path;
    private Dialog picChooseDialog;
    /**
     * One ImageAsyncTask is added here for each successful basic response, because setDate starts
     * a new avatar load each time.
     */
    private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();
    /**
     * dialog is the add-bank-card prompt built once in initDialog. hintDialog is rebuilt on each
     * recharge or withdraw tap made without real-name status 1.
     */
    private Dialog exitDialog, overdueDialog,hintDialog=null,dialog=null;
    private View account_bar;
    protected PopupWindow popupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account);
        // A null bundle means a fresh start, so the static name keeps its current value.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName", "");
        }

        // initDialog must run before the bank-card row can be tapped, because that tap shows
        // dialog. Loading data waits until onResume.
        initBarView();
        initView();
        initDialog();
    }

    private void initBarView() {

        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText(getString(R.string.act_account));

    }

    private void initView() {

        iv_pic = (RoundImageView) findViewById(R.id.account_iv_pic);
        iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no user object, tapping the avatar opens registration instead of the
                // picture chooser.
                if (myApp.getUseInfoVo() == null) {
                    startActivity(new Intent(context, RegisterAct.class));
                } else {
                    showPicChooseDialog();
                }

            }
        });
        investcontent_btn_rech = (Button) findViewById(R.id.investcontent_btn_rech);
        investcontent_btn_with = (Button) findViewById(R.id.investcontent_btn_with);

        account_tv_awardmoney = (TextView) findViewById(R.id.account_tv_awardmoney);
        tv_name = (TextView) findViewById(R.id.account_tv_name);
        tv_total_money = (TextView) findViewById(R.id.account_tv_total_money);
        tv_addmoney = (TextView) findViewById(R.id.account_tv_addmoney);
        tv_banknumber = (TextView) findViewById(R.id.account_tv_banknumber);
        account_tv_userdemoney = (TextView) findViewById(R.id.account_tv_userdemoney);
        tv_usermoney = (TextView) findViewById(R.id.account_tv_usermoney); // 账户余额
        tv_approve = (TextView) findViewById(R.id.account_tv_approve);  // 实名认证状态
        tv_duemoney = (TextView) findViewById(R.id.account_tv_duemoney);

        ll_total_money = (LinearLayout) findViewById(R.id.account_ll_total_money);
        account_ll_fuli = (LinearLayout) findViewById(R.id.account_ll_fuli);
        ll_password = (LinearLayout) findViewById(R.id.account_ll_password);

        account_ll_withdue = (LinearLayout) findViewById(R.id.account_ll_withdue);
        ll_banknumber = (LinearLayout) findViewById(R.id.account_ll_banknumber);
        account_ll_account = (LinearLayout) findViewById(R.id.account_ll_account);
        account_ll_wwallet = (LinearLayout) findViewById(R.id.account_ll_wwallet);
        account_ll_yaoqing = (LinearLayout) findViewById(R.id.account_ll_yaoqing);

        scrollview = (ScrollView) findViewById(R.id.scrollview);

        // One listener instance serves all ten views, and MyClick chooses the action by view id.
        MyClick click = new MyClick();
        account_ll_withdue.setOnClickListener(click); // 待收金额
        investcontent_btn_rech.setOnClickListener(click);
        investcontent_btn_with.setOnClickListener(click);
        account_ll_account.setOnClickListener(click); // 安全设置
        account_ll_fuli.setOnClickListener(click); // 福利中心
        ll_total_money.setOnClickListener(click);
        ll_password.setOnClickListener(click);
        ll_banknumber.setOnClickListener(click);
        account_ll_yaoqing.setOnClickListener(click); // 邀请好友
        account_ll_wwallet.setOnClickListener(click);  // 我的钱包

    }

    /**
     * Fills the summary from one basic response: the card count, the money fields formatted by
     * AppTools.textMoney, and an async avatar load. This is the only code here that makes the
     * scroll view visible.
     */
    private void setDate(BasicVo vo) {

        // The card count is drawn grey through HTML and followed by the unit string. For example,
        // bank_num 2 gives "<font color = #565656>2</font>" plus unit_sheet.
        tv_banknumber.setText(Html.fromHtml("<font color = #565656>"
                + vo.getBank_num() + "</font>"
                + getString(R.string.unit_sheet)));
        scrollview.setVisibility(View.VISIBLE);
        tv_name.setText(vo.getUsername());
        // These strings must parse as numbers. A NumberFormatException here goes to requestBasic's
        // catch, which shows http_err, and the text fields below keep their old values.
        double yesInterest = Double.valueOf(vo.getAcc_yesinterest());
        double awardTotal = Double.valueOf(vo.getAcc_awardtotal());
        double collectInterest = Double.valueOf(vo.getAcc_collectInterest());
        double totalEarnings = yesInterest + awardTotal + collectInterest;

        account_tv_awardmoney.setText(AppTools.textMoney(vo.getAcc_awardtotal()));
        account_tv_userdemoney.setText(AppTools.textMoney(vo.getAcc_collection()));
        tv_addmoney.setText(AppTools.textMoney(vo.getAcc_total()));
        tv_usermoney.setText(AppTools.textMoney(vo.getAcc_usemoney()));
        tv_duemoney.setText(AppTools.textMoney(vo.getAcc_yesinterest()));

        // Starts a task with a single {view, url} pair, so the avatar image loads off the UI
        // thread.
        listAsyncTask.add(new ImageAsyncTask(context, false).execute(new Object[][]{{iv_pic, vo.getAvatar_url()},}));

    }

    /**
     * Builds a new dialog on each call, anchored to the bottom at full width. Each of the three
     * buttons closes it first.
     */
    private void showPicChooseDialog() { // 选择图片弹出框
        picChooseDialog = new Dialog(this, R.style.pic_choose_dialog_progress);
        View view = LayoutInflater.from(context).inflate(R.layout.pic_choose_dialog, null);
        Button mImg = (Button) view.findViewById(R.id.choose_img);
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picChooseDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG);
            }
        });

        Button mPhone = (Button) view.findViewById(R.id.choose_phone);
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picChooseDialog.dismiss();
                // If external storage is not mounted, the capture button only closes the dialog.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        localTempImageFileName = "";
                        // The name is the current time in milliseconds plus ".png". Captures made
                        // in different milliseconds get different files. It is set before the
                        // camera starts, so onSaveInstanceState can save it.
                        localTempImageFileName = String.valueOf((new Date())
                                .getTime()) + ".png";
                        File filePath = FILE_PIC_SCREENSHOT;
                        // mkdirs creates every missing folder in xqd/images/screenshots.
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }

                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(filePath, localTempImageFileName);
                        Uri u = Uri.fromFile(f);

                        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        // EXTRA_OUTPUT tells the camera app to write the image to this file. The
                        // capture result therefore ignores the returned intent and rebuilds the
                        // same path from the saved name.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent, FLAG_CHOOSE_PHONE);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        Button mCancel = (Button) view.findViewById(R.id.choose_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picChooseDialog.dismiss();
            }
        });
        Window window = picChooseDialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popup_anim_style);
        // Touching outside the dialog closes it, the same as Cancel.
        picChooseDialog.setCanceledOnTouchOutside(true);
        picChooseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and unknown request codes, are ignored, so a cancelled
        // pick, capture or crop leaves the avatar unchanged.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            // 来自相册
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority, such as a content URI, is resolved through MediaStore's
                // DATA column. A URI without one, such as a file URI, already holds the path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    // A null cursor means the provider could not answer. A toast is shown and the
                    // crop is skipped.
                    if (null == cursor) {
                        Toast.makeText(context, getString(R.string.none_picture), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Likewise when it has no row or no DATA column.
                    if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1) {
                        cursor.close();
                        Toast.makeText(context, getString(R.string.none_picture), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The column index is known to exist here because of the check above, so
                    // getString cannot receive -1.
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    Log.i(TAG, "path=" + path);
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Log.i(TAG, "path=" + uri.getPath());
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
            // 来自拍摄
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            // 来自剪切完毕
            if (data != null) {
                // Kept in a field because the upload callback reads it again after the request
                // finishes.
                path = data.getStringExtra("path");
                System.out.println("zuihou " + path);
                requestToImage();
            }
        }

    }

    /**
     * Uploads the cropped file with the user's token and uid. On res_code 1, it decodes the same
     * local file and sets it as the avatar's background. It clears the image drawable first,
     * because an ImageView draws its drawable over its background. Other codes show res_msg, and
     * an unparsable reply shows network_err.
     */
    private void requestToImage() {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context,
                    getString(R.string.network_err),
                    3000).show();
        } else {

            initArray();
            // param and value are parallel lists: each name added to param has its value at the
            // same index in value.
            param.add("oauth_token");
            value.add(myApp.getUseInfoVo().getOauth_token());
            param.add("uid");
            value.add(myApp.getUseInfoVo().getUid());
            param.add("photo");
            value.add(path);
            HttpApi.generalRequestToImage("account/toimage.html",
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {

                            AppTools.debug(TAG, "result" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        result);
                                if (jsonObject.optInt("res_code") == 1) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    iv_pic.setImageDrawable(null);
                                    iv_pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                } else {
                                    Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();

                                }
                            } catch (Exception e) {
                                Toast.makeText(
                                        context,
                                        getString(R.string.network_err),
                                        3000).show();
                            }
                        }
                    }, param, value);

        }

    }

    /**
     * 添加银行卡提示框
     */
    private void initDialog() {
        // Built once and reused on each bank-card tap. The first listener only closes it, and the
        // second opens AddBankCardAct and then closes it.
        dialog = dia.getAddBankDialog(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        AddBankCardAct.class));
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads identity data into realInfoVo, which the recharge and withdraw buttons check for name_status.
     */
    private void requestRealinfo() {

        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context,
                    getString(R.string.network_err),
                    3000).show();
        } else {

            // Sends only the token and uid. Unlike the basic request, it passes no fields
            // parameter.
            initArray();
            param.add("oauth_token");
            value.add(myApp.getUseInfoVo().getOauth_token());
            param.add("uid");
            value.add(myApp.getUseInfoVo().getUid());
            // basic and realinfo run together: a spinner still showing is closed before the
            // field takes the new one, which would otherwise stay up.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = dia.getLoadingDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();
            // res_code 1 parses real_info into realInfoVo and applies it. Code 3 asks
            // requestRefresh to run this same request again. Code 0 shows res_msg, or network_err
            // when checkStringNoNull rejects it. Any other code is ignored.
            HttpApi.generalRequest("account/realinfo.html",
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            // Closes whatever spinner the shared field holds at this moment. This
                            // may be the one the basic request showed, since both requests write
                            // the same field.
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppTools.debug("AccountAct", "result "
                                    + result);
                            try {
                                JSONObject rootObject = new JSONObject(
                                        result);
                                int resCode = rootObject
                                        .optInt("res_code");

                                if (resCode == 1) {
                                    JSONObject object = rootObject
                                            .getJSONObject("real_info");
                                    Gson gson = new Gson();
                                    // Only the nested real_info object is mapped to UseInfoVo, not
                                    // the whole response.
                                    realInfoVo = gson.fromJson(
                                            object.toString(),
                                            UseInfoVo.class);
                                    setData(realInfoVo);

                                } else if (resCode == 3) {
                                    requestRefresh(context,
                                            new MyActivity.RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    requestRealinfo();
                                                }
                                            });
                                } else if (resCode == 0) {
                                    String resMsg = rootObject
                                            .getString("res_msg");
                                    if (!AppTools
                                            .checkStringNoNull(resMsg)) {
                                        AppTools.getToast(
                                                context,
                                                getString(R.string.network_err));
                                    } else {
                                        Toast.makeText(context,
                                                resMsg, 3000)
                                                .show();
                                    }
                                }
                            } catch (Exception e) {

                                AppTools.getToast(
                                        context,
                                        getString(R.string.network_err));

                                e.printStackTrace();
                            }

                        }
                    }, param, value, true, true);

        }

    }

    /**
     * Shows the username and writes card id, email, phone, their statuses and the real name onto
     * the object returned by myApp.getUseInfoVo(). Only name_status 1 counts as approved.
     */
    private void setData(UseInfoVo vo) {

        UseInfoVo updateVo = myApp.getUseInfoVo();
        tv_name.setText(vo.getUsername());
        updateVo.setCard_id(vo.getCard_id());
        updateVo.setEmail(vo.getEmail());
        updateVo.setEmail_status(vo.getEmail_status());
        updateVo.setName_status(vo.getName_status());
        updateVo.setPhone_status(vo.getPhone_status());
        updateVo.setPhone(vo.getPhone());
        updateVo.setRealname(vo.getRealname());
        if (vo.getName_status() == 1) {
            isApprove = true;
            tv_approve.setText("已认证");
        } else {
            isApprove = false;
            tv_approve.setText(getString(R.string.more_approve_no));
        }
    }

    /**
     * 请求总额等资金信息
     */
    private void requestBasic(final boolean isShow) {
        if (!AppTools.hasInternet(context)) {

            Toast.makeText(context,
                    getString(R.string.network_err),
                    3000).show();
        } else {

            initArray();
            param.add("oauth_token");
            value.add(myApp.getUseInfoVo().getOauth_token());
            param.add("uid");
            value.add(myApp.getUseInfoVo().getUid());
            // The three sections are sent as one comma-separated value under a single fields key.
            param.add("fields");
            value.add("detail,bank_num,treasure");

            // basic and realinfo run together: a spinner still showing is closed before the
            // field takes the new one, which would otherwise stay up.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = dia.getLoadingDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest("account/basic.html",
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppTools.debug(TAG,
                                    "result00000000000000000 " + result);

                            try {
                                JSONObject rootObject = new JSONObject(
                                        result);
                                int resCode = rootObject.optInt("res_code");
                                // A response that fails closes any spinner still showing before
                                // the code is handled.
                                if (resCode != 1) {
                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                                if (resCode == 1) {
                                    Gson gson = new Gson();
                                    // The whole response body maps onto BasicVo, unlike realinfo,
                                    // whose data sits in a nested object.
                                    vo = gson.fromJson(result, BasicVo.class);

                                    setDate(vo);

                                } else if (resCode == 3 && isShow) {
                                    requestRefresh(context,
                                            new MyActivity.RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    // The retry passes the same isShow, so it follows
                                                    // the same rules for codes 3 and 4.
                                                    requestBasic(isShow);
                                                }
                                            });
                                } else if (resCode == 4 && isShow) {
                                    requestRefresh(context,
                                            new MyActivity.RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    requestBasic(isShow);
                                                }
                                            });

                                } else if (resCode == 0) {
                                    String resMsg = rootObject
                                            .getString("res_msg");
                                    // An empty or rejected res_msg is replaced by the http_err
                                    // text before the toast.
                                    if (!AppTools
                                            .checkStringNoNull(resMsg)) {
                                        resMsg = getString(R.string.http_err);

                                    }
                                    Toast.makeText(context, resMsg, 3000)
                                            .show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(
                                        context,
                                        getString(R.string.http_err),
                                        3000).show();
                            }
                        }
                    }, param, value, true, true);

        }

    }

    Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }
    };

    /**
     * 三秒后关闭弹出菜单
     */

    private void popupMenuClose() {
        Timer tPrevent = new Timer();
        tPrevent.schedule(new TimerTask() {
            @Override
            public void run() {
                iniTime.sendEmptyMessage(0);
            }
        }, 3000);

    }

    @Override
    protected void onResume() {

        // Each return to the screen reloads both requests, so the summary and real-name status
        // update after other screens run. With no user object, nothing is requested.
        super.onResume();
        if (myApp.getUseInfoVo() != null) {
            requestBasic(isShow);
            requestRealinfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets isShow back to true so that the next onResume's requestBasic may refresh the token.
        isShow = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture name so that onCreate can restore it if the process is rebuilt
        // while the camera is in front.
        outState.putString("localTempImageFileName", localTempImageFileName);
    }


    /**
     * Each branch for a listed id first checks for a user object and sends the user to RegisterAct
     * when there is none. Extras are taken from vo as the last basic response left it.
     */
    class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.investcontent_btn_rech: // 充值
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        // Recharge requires real-name status 1 from the last realinfo response.
                        // Otherwise a hint dialog offers NameAuthen. Before a realinfo response
                        // there is nothing to check, and the tap does nothing.
                        if (realInfoVo == null) {
                            return;
                        }
                        if (realInfoVo.getName_status() != 1) {
                            // The hint dialog's button opens NameAuthen and then closes the
                            // dialog. A new dialog is built on every such tap.
                            hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(context,
                                            NameAuthen.class));
                                    hintDialog.dismiss();
                                }
                            }, "请先实名认证！", true);
                            hintDialog.show();
                        } else {
                            startActivity(new Intent(context,
                                    RechargeAct.class));
                        }
                    }

                    break;

                case R.id.investcontent_btn_with: // 提现

                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        if (realInfoVo == null) {
                            return;
                        }
                        // Same real-name gate as recharge. The balance check on vo below applies
                        // only once name_status is 1.
                        if (realInfoVo.getName_status() != 1) {
                            hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(context,
                                            NameAuthen.class));
                                    hintDialog.dismiss();
                                }
                            }, "请先实名认证！", true);
                            hintDialog.show();
                        } else if (vo.getAcc_usemoney() != null) {
                            intent = new Intent(context,
                                    WithdrawalAct.class);
                            // Passes the available balance from the last basic response, which
                            // WithdrawalAct checks the amount against; before it the tap does
                            // nothing.
                            intent.putExtra("withmoney", vo.getAcc_usemoney());
                            startActivity(intent);
                        }
                    }

                    break;
                case R.id.account_ll_account:
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        startActivity(new Intent(context,
                                AccountSafeAct.class));
                    }
                    break;

                case R.id.account_ll_total_money: // 总资产
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        // Passes the same vo fields the summary shows, plus acc_nousemoney as
                        // frozenmoney, so TotalAssetsAct needs no request of its own for these
                        // figures.
                        intent = new Intent(context, TotalAssetsAct.class);
                        intent.putExtra("total_assets", vo.getAcc_total());
                        intent.putExtra("usemoney", vo.getAcc_usemoney());
                        intent.putExtra("frozenmoney", vo.getAcc_nousemoney());
                        intent.putExtra("duemoney", vo.getAcc_yesinterest());
                        intent.putExtra("staymoney", vo.getAcc_collection());
                        startActivity(intent);
                    }
                    break;

                case R.id.account_ll_banknumber: // 银行卡
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else if (vo.getBank_num() == 0) {
                        dialog.show();
                    } else {
                        startActivity(new Intent(context,
                                BankCardAct.class));
                    }
                    break;

                case R.id.account_ll_fuli: // 福利中心
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        startActivity(new Intent(context,
                                WelfareAct.class));
                    }
                    break;

                case R.id.account_ll_wwallet: // 我的钱包
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        startActivity(new Intent(context,
                                UseableBalanceAct.class));
                    }
                    break;

                case R.id.account_ll_withdue: // 待收金额
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        startActivity(new Intent(context,
                                DuemoneyTabAct.class));
                    }
                    break;
                case R.id.account_ll_yaoqing: // 邀请好友
                    if (myApp.getUseInfoVo() == null) {
                        startActivity(new Intent(context,
                                RegisterAct.class));
                    } else {
                        // SharePopupWindow is started as an activity and given the invite value
                        // from vo under the "weixin" key.
                        intent = new Intent(context, SharePopupWindow.class);
                        intent.putExtra("weixin", vo.getWXinvite());// 邀请码
                        startActivity(intent);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
