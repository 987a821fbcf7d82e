/*
 * Shows one picture full screen and closes when it is tapped. The image comes from the shared
 * in-memory cache first, keyed by the "avatarPath" extra, and only on a miss is the same string
 * decoded as a file path.
 */
package com.rallaren.oa.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.utils.NativeImageLoader;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 查看大图：avatarPath 是头像缓存（NativeImageLoader）的键或图片文件的路径，点击图片返回
 */
public class BrowserViewPagerActivity extends MyBaseActivity {

	@ViewInject(id = R.id.iv_browser_picture)
	ImageView pictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser_view_pager);
		String path = getIntent().getStringExtra("avatarPath");
		Bitmap bitmap = NativeImageLoader.getInstance().getBitmapFromMemCache(path);
		if (bitmap == null && path != null) {
			// Decoded at full size, without the down-scaling that BitmapLoader applies.
			bitmap = BitmapFactory.decodeFile(path);
		}
		// If neither the cache nor the file gives a bitmap, null is set and the view stays empty.
		pictureView.setImageBitmap(bitmap);
		pictureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
