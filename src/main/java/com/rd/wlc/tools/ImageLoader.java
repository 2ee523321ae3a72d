/*
 * Shows a remote image in an ImageView. A bitmap already in memory is shown at once; otherwise the
 * default banner is shown while a pool thread decodes the saved file or downloads and saves it,
 * keeps it in memory and shows it on the main thread. The view's tag holds the last URL asked for
 * and is checked before a late bitmap is shown.
 */
package com.rd.wlc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.rd.wlc.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载网络图片：先显示默认图，下载后显示并缓存在内存和缓存目录
 */
public class ImageLoader {

	/**
	 * One instance for the app, and its cache directory comes from the Context of the first call.
	 */
	private static ImageLoader instance;

	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three images load at once, and further requests wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private File cacheDir;

	private ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView view) {
		DisplayImage(url, view, false);
	}

	/** isbg为true时图片设为背景，否则设为图片内容 */
	public void DisplayImage(final String url, final ImageView view, final boolean isbg) {
		// Tagging before any return means a later call for another URL makes this download skip
		// the view.
		view.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			show(view, bitmap, isbg);
			return;
		}
		show(view, BitmapFactory.decodeResource(view.getResources(), R.drawable.banner_default), isbg);
		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// The file is named by the URL's hash code, so the same URL finds its saved
					// file on later runs.
					File file = new File(cacheDir, String.valueOf(url.hashCode()));
					final Bitmap loaded = file.exists() ? BitmapFactory.decodeFile(file.getPath())
							: AppTools.getHttpBitmapAndSave(url, file.getPath(), true);
					// A failed decode or download leaves the default image in place.
					if (loaded == null) {
						return;
					}
					cache.put(url, loaded);
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// 控件已用于别的图片时不再显示
							if (url.equals(view.getTag())) {
								show(view, loaded, isbg);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void show(ImageView view, Bitmap bitmap, boolean isbg) {
		if (isbg) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setImageBitmap(bitmap);
		}
	}
}
