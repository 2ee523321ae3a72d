/*
 * Lets the user confirm a picture as an avatar. The file named by the "path" extra is decoded and
 * shown; cancel just closes. Save crops the centred square, writes it as JPEG to the app cache and
 * returns its path. If the file cannot be decoded, a toast is shown and the page closes at once.
 */
package com.rd.wlc.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像：显示"path"指向的图片，确定时从中间裁出正方形另存，以RESULT_OK返回新文件的"path"
 */
public class CropImageActivity extends MyActivity {

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			AppTools.getToast(this, getString(R.string.none_picture));
			finish();
			// The return keeps the views from being wired after finish has been requested.
			return;
		}
		((ImageView) findViewById(R.id.gl_modify_avatar_image)).setImageBitmap(bitmap);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** 边长取短边，居中裁剪，存为jpg */
	private void save() {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For example, 800×600 gives a size of 600, with a left offset of 100 and a top offset of
		// 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		// The name is the same each time, so a new save replaces the previous file.
		File file = new File(getCacheDir(), "avatar.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Intent data = new Intent();
			data.putExtra("path", file.getAbsolutePath());
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			// On a write failure no result is set, so the caller receives RESULT_CANCELED with no
			// data.
			e.printStackTrace();
		}
		finish();
	}
}
