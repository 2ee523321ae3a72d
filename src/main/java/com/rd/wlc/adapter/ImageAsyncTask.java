/*
 * Loads one image off the UI thread into a given ImageView, with a default banner drawable when
 * loading fails. The caller runs execute with one Object array holding the ImageView first and the
 * URL second. doInBackground downloads and caches the bitmap through AppTools. onPostExecute then
 * fades the view in and sets the bitmap either as its background or as its image content,
 * depending on isbg.
 */
package com.rd.wlc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.rd.wlc.R;
import com.rd.wlc.tools.AppTools;

/**
 * 功能描述:根据url获取线上图片或读取本地图片
 */
public class ImageAsyncTask  extends AsyncTask<Object[], Void, Bitmap>{
	private Context context;
	private boolean isbg = true;
	ImageView iv = null;
	public String path;
	
	public ImageAsyncTask(Context context ,boolean isbg){
		this.context = context;
		this.isbg = isbg;
	}

	@Override
	protected Bitmap doInBackground(Object[]... params) {
		Bitmap mPic = null; 
		// params[0] is the single array passed to execute. The view is kept in a field so that
		// onPostExecute, which runs on the UI thread, can reach it.
		iv = (ImageView) params[0][0];
		System.gc();
		try {
			String imgpath = AppTools.getSDPath()+"/rd/hytd/cache/icon/cache";
			mPic = AppTools.getHttpBitmapAndSave(params[0][1].toString(), imgpath,true);
		} catch (Exception e) {
			e.printStackTrace();
			// When the download throws, the default banner is decoded here instead. A null result
			// still reaches onPostExecute, which uses the same default drawable.
			mPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_default);
		}
		return mPic;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f,1.0f);
		fadeIn.setDuration(400);
		iv.startAnimation(fadeIn);
		
		if(result != null){
			Drawable drawable = new BitmapDrawable(result);
			// isbg chooses between the view's background and its image content.
			if(isbg){
				iv.setBackgroundDrawable(drawable);
			}else{
				iv.setImageDrawable(drawable);
			}
		}else{
			if(isbg){
				iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.banner_default));
			}else{
				iv.setImageDrawable(context.getResources().getDrawable(R.drawable.banner_default));
			}
		}
	}
}
