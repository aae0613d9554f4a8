/*
 * A toast dialog that fills its text view and, when given an image file path, decodes the image
 * off the UI thread and posts it to the icon view. The content view must be set first, since both
 * methods look up views in it. The image is decoded at a reduced size. calculateSampleSize picks a
 * power-of-two reduction that keeps both decoded sides above about 165 pixels when the source is
 * larger.
 */
package com.nearme.play.sdk.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.play.sdk.R;

public class ToastDialog extends Dialog {

    public ToastDialog(Context context) {
        super(context);
    }

    public void loadIconImage(final Context context, final String iconPath, final ResultCallback callback) {
        Log.d("ToastDialog", "setIconView" + iconPath);
        // Looked up on the calling thread before the background thread starts, so only the file
        // decoding runs off the UI thread.
        final ImageView iconView = (ImageView) findViewById(R.id.instant_sdk_toast_icon);
        if (!TextUtils.isEmpty(iconPath)) {
            Runnable iconRunner = new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the image dimensions and allocates no pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(iconPath, options);
                        // Dimensions of -1 mean the file could not be decoded, so the icon is left
                        // empty.
                        if (options.outWidth == -1 || options.outHeight == -1) {
                            return;
                        }
                        final int sampleSize = calculateSampleSize(options, 165, 165);
                        Log.d("ToastDialog", "sampleSize" + sampleSize);
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap = BitmapFactory.decodeFile(iconPath, options);
                        // The bitmap is posted only when the context is an Activity; with any
                        // other context it is decoded but never shown.
                        if (context instanceof Activity) {
                            ((Activity) context)
                                .runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            iconView.setImageBitmap(bitmap);
                                        }
                                    }
                                );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread iconThread = new Thread(iconRunner);
            iconThread.start();
        }
    }

    public void setToastText(String icon, String content) {
        Log.d("ToastDialog", "setTextView" + content);
        TextView contentView;
        // The loading icon uses the loading layout, whose text view has a different id; if neither
        // id is present, the text is skipped.
        if (TextUtils.equals(icon, "loading")) {
            contentView = (TextView) findViewById(R.id.instant_sdk_loading_text);
        } else {
            contentView = (TextView) findViewById(R.id.instant_sdk_toast_text);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (width > reqWidth || height > reqHeight) {
            final int halfH = height / 2;
            final int halfW = width / 2;
            // Doubles while both halves still exceed the target. For 1000x800 the halves are 500
            // and 400; the value goes 1→2 (500>165, 400>165), then 2→4 (250, 200), then stops at 4
            // because 125 is not above 165. The decoded image is 250x200.
            while ((halfW / inSampleSize) > reqWidth && (halfH / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
