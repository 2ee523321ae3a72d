/*
 * Supplies images for Html-rendered text in one TextView. getDrawable returns at once a
 * placeholder URLDrawable scaled to the screen width, and it starts ImageAsync to load the real
 * picture. ImageAsync reads a cached file or downloads the image. When it finishes, it swaps the
 * inner drawable and re-sets the TextView's text so the new image is measured and drawn. The
 * URLDrawable instance is shared between the returned span and the task.
 */
package com.rd.wlc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.tools.AppTools;

import java.io.IOException;

/**
 * 功能描述:处理Html在线加载图片的类
 */
public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private int screenWidth;
	private TextView tv;
	
	public MyImageGetter(Context context,TextView tv,int screenWidth){
		this.context = context;
		this.tv = tv;
		this.screenWidth = screenWidth;
	}
	@Override
	public Drawable getDrawable(String source) {
		//保存的图片存储路径
		String savePath = AppTools.getSDPath()+"/rd/hytd/cache/icon/"+source.substring(source.lastIndexOf("/")+1,source.lastIndexOf(".")>source.lastIndexOf("/")?source.lastIndexOf("."):source.length())+"cache";
		Resources res = context.getResources();
		URLDrawable urlDrawable = new URLDrawable(res.getDrawable(R.drawable.default_icon));
		ImageAsync asyncLoader = new ImageAsync(urlDrawable);
		asyncLoader.execute(savePath, source);
		return urlDrawable;
	}
	
	@SuppressWarnings("deprecation")
	public class URLDrawable extends BitmapDrawable {
		private Drawable drawable;
		@SuppressWarnings("deprecation")
		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}
		private void setDrawable(Drawable nDrawable) {
			drawable = nDrawable;
			// The height is scaled to keep the aspect ratio at the screen width. For example, a
			// 200×100 drawable with a width of 1080 gets 100*1080/200 = 540. The drawable needs a
			// positive intrinsic width.
			drawable.setBounds(0, 0, screenWidth,drawable.getIntrinsicHeight() * screenWidth/ drawable.getIntrinsicWidth());
			// The outer bounds are what the TextView lays out around, so they must match the inner
			// drawable's bounds.
			setBounds(0, 0, screenWidth,drawable.getIntrinsicHeight() * screenWidth/ drawable.getIntrinsicWidth());
		}
		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}
	
	
	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {
		private URLDrawable drawable;
	
		public ImageAsync(URLDrawable drawable) {
			this.drawable = drawable;
		}
	
		@Override
		protected Drawable doInBackground(String... params) {
			Drawable d = null;
			String savePath = params[0];
			String url = params[1];
			try {
				// Without an SD card the image is downloaded with its save flag set to false. With
				// a card, the cached file is used when it exists; otherwise the image is
				// downloaded and saved.
				if(!AppTools.ExistSDCard()){
					d = AppTools.getHttpDrawableAndSave(url, savePath,false);
				}else{
					if(AppTools.checkFileExists(savePath)){
						BitmapFactory.Options fo = new BitmapFactory.Options();
						fo.inPurgeable = true;
						fo.inInputShareable = true;
						Bitmap bp = BitmapFactory.decodeFile(savePath,fo);
						d = new BitmapDrawable(bp);
					}else{
						d = AppTools.getHttpDrawableAndSave(url, savePath,true);
					}
				}
			} catch (IOException e) {
				// An IOException shows the default icon in place of the image.
				d = context.getResources().getDrawable(R.drawable.default_icon);
			}
			return d;
		}
	
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// A null result leaves the placeholder in place.
			if (result != null) {
				drawable.setDrawable(result);
				tv.setText(tv.getText());// 用于刷新TextView
			}
		}
	}
}
