/*
 * Shows one image full screen on a black background, from either a local file or an http(s) URL.
 * startPreview checks the path and picks one of four Launcher subclasses from
 * GameLauncherUtil.getProcessIndex. It then starts that subclass with the path in
 * "EXTRA_PREVIEW_IMAGE_PATH". The activity builds its layout in code: a single ImageView
 * registered under AppResources.Id.previewImage. showImageFromIntent fills that view on create and
 * on each new intent. Remote images load through Glide and local files through BitmapFactory, and
 * both paths shrink images whose longer side exceeds 2048 pixels. A missing or empty path finishes
 * the activity.
 */
package com.nearme.instant.quickgame.activity;

import app.instant.GameLauncherUtil;
import app.instant.ImageLoadCallback2;
import app.instant.ImageTransition;
import app.instant.QGLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nearme.instant.quickgame.AppResources;

import java.io.File;

public class PreviewImageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.parseColor("#000000"));
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(this);

		// The id lets showImageFromIntent and onDestroy find this view again with findViewById.
		imageView.setId(AppResources.Id.previewImage);

		linearLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(linearLayout);
		// Has to follow setContentView, because showImageFromIntent looks the view up by its id.
		showImageFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is not called, so getIntent keeps returning the first intent while this one is
		// displayed.
		showImageFromIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageView imageView = (ImageView) findViewById(AppResources.Id.previewImage);

		if (imageView != null) {
			// Drops the view's bitmap reference before the gc request.
			imageView.setImageBitmap(null);
		}
		System.gc();
	}

	public static boolean startPreview(Context context, String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return false;
		}
		// Remote URLs skip the existence check; a local path must point to an existing file.
		if (!isRemoteUrl(imagePath)) {
			if (!new File(imagePath).exists()) {
				return false;
			}
		}
		Intent intent;
		// Only process indexes 0 to 3 have a launcher class; any other index returns false and
		// starts nothing.
		switch (GameLauncherUtil.getProcessIndex(context)) {
			case 0:
				intent = new Intent(context, Launcher0.class);
				break;
			case 1:
				intent = new Intent(context, Launcher1.class);
				break;
			case 2:
				intent = new Intent(context, Launcher2.class);
				break;
			case 3:
				intent = new Intent(context, Launcher3.class);
				break;
			default:
				return false;
		}
		intent.putExtra("EXTRA_PREVIEW_IMAGE_PATH", imagePath);
		// Starting an activity from a non-activity context requires NEW_TASK, or startActivity
		// throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	private static boolean isRemoteUrl(String path) {
		if (!TextUtils.isEmpty(path) && path.matches("^((https|http)?:\\/\\/)[^\\s]+")) {
			return true;
		}
		return false;
	}

	private void showImageFromIntent(Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("EXTRA_PREVIEW_IMAGE_PATH"))) {
			finish();
			return;
		}
		final String imagePath = intent.getStringExtra("EXTRA_PREVIEW_IMAGE_PATH");
		QGLog.logDebug("PreviewImageActivity", "load img address = " + imagePath);
		final ImageView imageView = (ImageView) findViewById(AppResources.Id.previewImage);
		int sampleSize = 1;
		if (isRemoteUrl(imagePath)) {
			// Glide loads asynchronously, and the image is applied in the callback.
			Glide.with(this).load(imagePath).into(new ImageLoadCallback2<Drawable>() {
				@Override
				public void onResourceReady(
						Drawable drawable, ImageTransition<? super Drawable> imageTransition) {
					// The logged value is true when the drawable is null.
					QGLog.logDebug("PreviewImageActivity", "load net img result = " + (drawable == null));
					if (drawable != null) {
						int intrinsicWidth = drawable.getIntrinsicWidth();
						int intrinsicHeight = drawable.getIntrinsicHeight();
						// Scale images larger than 2048px down before showing them
						if (intrinsicWidth > 2048 || intrinsicHeight > 2048) {
							float scale = 1.0F;
							// The ratio comes from the longer side. For example, 4096x3000 gives
							// scale = 2.0 and a 2048x1500 bitmap. Equal sides use the width.
							if (intrinsicWidth >= intrinsicHeight && intrinsicWidth > 2048) {
								scale = intrinsicWidth / 2048.0F;
							} else if (intrinsicWidth < intrinsicHeight && intrinsicHeight > 2048) {
								scale = intrinsicHeight / 2048.0F;
							}
							// Both sides are truncated by the int cast. For example, 5000x1000
							// gives scale 2.44140625 and a 2048x409 bitmap.
							int scaledWidth = (int) (intrinsicWidth / scale);
							intrinsicHeight = (int) (intrinsicHeight / scale);
							// RGB_565 uses two bytes per pixel and has no alpha channel.
							Bitmap bitmap = Bitmap.createBitmap(scaledWidth, intrinsicHeight, Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(bitmap);
							// The bounds are set to the scaled size so that draw fills the whole
							// bitmap.
							drawable.setBounds(0, 0, scaledWidth, intrinsicHeight);
							drawable.draw(canvas);
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
								return;
							} else {
								PreviewImageActivity.this.finish();
								return;
							}
						}
						if (imageView != null) {
							imageView.setImageDrawable(drawable);
							return;
						} else {
							PreviewImageActivity.this.finish();
							return;
						}
					}
					// Reached only when the drawable is null.
					PreviewImageActivity.this.finish();
				}
			});
		} else if (!new File(imagePath).exists()) {
			finish();
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int width = options.outWidth;
			int height = options.outHeight;
			QGLog.logDebug("PreviewImageActivity", "handlePreview w=" + width + ", h=" + height);
			// The sample size is truncated; for example, a file 5000 px wide gives 5000/2048 =
			// 2.44, so sampleSize is 2.
			if (width >= height && width > 2048) {
				sampleSize = (int) (width / 2048.0f);
			} else if (!(width >= height || height <= 2048)) {
				sampleSize = (int) (height / 2048.0f);
			}
			options.inJustDecodeBounds = false;
			// For an unreadable file both dimensions are -1, neither branch applies, and the
			// sample size stays 1.
			options.inSampleSize = Math.max(sampleSize, 1);
			QGLog.logDebug("PreviewImageActivity", "preview image =" + imagePath);
			// decodeFile returns null for an unreadable file, which leaves the view empty without
			// finishing.
			imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
		}
	}

	/**
	 * Four subclasses with no behavior of their own give startPreview a distinct component for
	 * each process index.
	 */
	public static class Launcher0 extends PreviewImageActivity {
	}

	public static class Launcher1 extends PreviewImageActivity {
	}

	public static class Launcher2 extends PreviewImageActivity {
	}

	public static class Launcher3 extends PreviewImageActivity {
	}
}
