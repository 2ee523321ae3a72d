/*
 * Shows a web page in a WebView configured entirely by the launching intent: "title" sets the bar
 * text, and "url" is loaded with GET, or POSTed with the "postDate" extra as the body when that
 * extra is present. The "size" extra controls zoom. Pages under BaseParam.URL get a webReturn
 * JavaScript bridge. The bridge's callback runs on the main thread through mHandler and, depending
 * on the title, opens a result screen or the main screen before finishing. MyWebViewClient decides
 * where links open, and the back key walks WebView history first.
 */
package com.rd.wlc.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.act.invset.InvestResult;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.vo.BaseParam;

import java.io.File;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebMarkDetailsAct extends MyActivity {
	private WebView mWebView;
	private  Context context = this ;
	private String title ;
	private String money;
	// Created on the main thread along with the activity, so runnables posted from the JavaScript
	// bridge's thread run on the UI thread.
	Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		Intent intent = getIntent();
		
		// Besides labelling the bar, title picks which screen WebReturn opens after a successful
		// result.
		title = intent.getStringExtra("title");
		money=intent.getStringExtra("money");
		
		initBarView();
		initView(intent);
		
	}
	
	private void initBarView() {
		TextView left = (TextView) findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(title);
	}
	
	private void initView(final Intent intent){
		mWebView = (WebView) findViewById(R.id.include_web_view);
		System.out.println(intent.getStringExtra("url")+"地址");
		if(intent.getStringExtra("postDate")==null){
			
			mWebView.loadUrl(intent.getStringExtra("url"));
			System.out.println("跳转的url"+intent.getStringExtra("url"));
		}else{
			// All question marks are removed before the body is encoded as UTF-8; for example,
			// "?id=5&n=2" is posted as id=5&n=2.
			mWebView.postUrl(intent.getStringExtra("url"), EncodingUtils.getBytes(intent.getStringExtra("postDate").replace("?", ""), "UTF-8"));
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// The webReturn bridge is for the app's own pages only: a page of another site runs here
		// without it, and a link from an own page to another site opens outside (MyWebViewClient).
		if(intent.getStringExtra("url").startsWith(BaseParam.URL)){
			mWebView.addJavascriptInterface(new WebReturn(), "webReturn");
		}
		
		// Any size other than 1, including a missing extra (default 0), starts at the minimal
		// scale with a wide viewport and built-in zoom controls.
		if(intent.getIntExtra("size", 0) != 1){
			mWebView.setInitialScale(1);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
		}
		mWebView.setWebViewClient(new MyWebViewClient());
		// JavaScript alerts become a non-cancelable native dialog. result.confirm() is reached
		// only through the OK button, so the page's script waits until the user taps it. Returning
		// true tells the WebView the alert was handled here.
		mWebView.setWebChromeClient(new WebChromeClient(){    
	        @Override    
	        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)      
	        {    
	            AlertDialog.Builder builder = new AlertDialog.Builder(WebMarkDetailsAct.this)                
	            .setTitle("对话提示框")                
	            .setMessage(message)                
	            .setPositiveButton(android.R.string.ok,new AlertDialog.OnClickListener()                 
	            {                    
	                @Override                    
	                public void onClick(DialogInterface dialog, int which)                     
	                {    
	                	result.confirm(); 
	                }
						});                 
	            builder.setCancelable(false);                
	            builder.create();                
	            builder.show();                
	            return true;  
	            
	                 
	        }
	    });
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  // 点击浏览器的返回的按钮和方法
		boolean handled = false;
	    // Back steps through WebView history while any remains; on the first page the default
	    // handling runs, which normally closes the screen.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
	    	mWebView.goBack();  // goBack()表示返回WebView的上一页面 
	    	handled=true; 
	    } else {
	    	handled=super.onKeyDown(keyCode, event);
	    }
	    return handled;
		}
	
	// On a screen opened with a URL under BaseParam.URL, http or https links leading outside that
	// prefix go to an external viewer through ACTION_VIEW. Every other link, including all links
	// on a screen opened with another site, is loaded in this WebView. Returning true in both
	// branches means the WebView never performs the navigation itself.
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url+"url   ");
			if(url.startsWith("http") && !url.startsWith(BaseParam.URL) && getIntent().getStringExtra("url").startsWith(BaseParam.URL)){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}else{
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println(view.getUrl()+"view.getUrl()");
			System.out.println(url+"url");
			if(url.contains("mobile://toinvest")){
				finish();
			}
			
			super.onPageStarted(view, url, favicon);
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			// progressDialog comes from MyActivity; the null check covers screens where it was
			// never created, and any finished page dismisses it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	// Page script calls this as webReturn.webReturn(status, remsg) on a WebView background thread,
	// which is why the work is posted to mHandler. A status of "1" with remsg "success" counts as
	// success, and a status of "0" counts as failure whatever the message. Any other combination
	// does nothing and leaves the screen open.
	class WebReturn{
		@JavascriptInterface
		public void webReturn(final String status, final String remsg){
			mHandler.post(new Runnable() {
				@SuppressLint("ShowToast")
				@Override
				public void run() {
					System.out.println("status"+status);
					System.out.println("remsg"+remsg);
					if(status.equals("1")&&"success".equals(remsg)){
						Toast.makeText(context, "成功", Toast.LENGTH_LONG).show();
						// On success, a "购买" title forwards money and the "vo" product extra to
						// InvestResult, and a "充值" title opens MainAct with invest set to 1. Any
						// other title just closes the screen.
						if("购买".equals(title)){
							Intent in = new Intent(context , InvestResult.class);
							in.putExtra("money", money);
							in.putExtra("product",getIntent().getSerializableExtra("vo"));
							startActivity(in);
						}
						if("充值".equals(title)){
							Intent in = new Intent(WebMarkDetailsAct.this , MainAct.class);
							in.putExtra("invest", 1);
							startActivity(in);
						}
						finish();
					}else if(status.equals("0")){
						Toast.makeText(context, "失败", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});
		}
	}
	
	
	// Builds an ACTION_VIEW intent for a local file path with the PDF MIME type. NEW_TASK lets it
	// be started from a context that is not an activity.
	public static Intent getPdfFileIntent(String param ) { 
	    Intent intent = new Intent(Intent.ACTION_VIEW); 
	    intent.addCategory(Intent.CATEGORY_DEFAULT); 
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	     Uri uri = Uri.fromFile(new File(param )); 
	     intent.setDataAndType(uri, "application/pdf");  
	    return intent; 
	   }



}
