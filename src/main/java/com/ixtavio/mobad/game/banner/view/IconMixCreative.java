/*
 * Builds, in code, a fixed-size ad cell with a rounded icon inside a bordered white box and a
 * one-line title beneath it, and binds it to a BannerItemData. bind tags the root with the icon
 * URL and loads the icon through IconImageCache; a late callback for an earlier URL is ignored. It
 * also wires touch and click on the icon and title, so each click reports the recorded touch
 * points and the item index to the BannerInteractionListener. reset detaches the box and title
 * from the root, empties the title and clears listeners.
 */
package com.ixtavio.mobad.game.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.cmn.ui.view.widget.RoundImageView;
import com.ixtavio.cmn.ui.view.widget.TouchListener;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.icon.IconImageCache;
import com.ixtavio.mobad.game.banner.BannerInteractionListener;
import com.ixtavio.mobad.service.AdWorkExecutor;

public class IconMixCreative {

    private Context context;
    private RoundImageView iconView;
    private TextView titleView;
    private RelativeLayout imageContainer;
    private RelativeLayout root;

    private int iconWidth;
    private int iconHeight;

    private Bitmap iconBitmap = null;
    private BannerInteractionListener listener;
    /**
     * The same array is shared with the TouchListener created in bindTouch and handed to onAdClick
     * on every click, so both see the same four slots.
     */
    protected int[] touchPoints = new int[4];
    private int adIndex;

    public final int titleId;
    public final int iconId;

    public IconMixCreative(Context context, BannerInteractionListener listener) {
        this.context = context;
        this.listener = listener;
        // Both ids are generated before initViews because initIcon places the icon box ABOVE
        // titleId before the title view exists.
        titleId = ClickUtil.generateViewId();
        iconId = ClickUtil.generateViewId();
        initViews();
    }

    private void initViews() {
        root = new RelativeLayout(context);
        // The 67 dp height matches the 50 dp icon box plus the 17 dp title row.
        root.setLayoutParams(new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 51), WinMgrTool.dip2px(context, 67)));
        // The icon is built before the title. The ABOVE rule still resolves, because
        // RelativeLayout matches siblings by id at layout time.
        initIcon();
        initTitle();
    }

    private void initTitle() {
        titleView = new TextView(context);
        titleView.setId(titleId);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 51), WinMgrTool.dip2px(context, 17));
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(titleView, titleParam);
    }

    private void initIcon() {
        iconWidth = WinMgrTool.dip2px(context, 48);
        iconHeight = WinMgrTool.dip2px(context, 48);
        imageContainer = new RelativeLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        // The corner radius 33 is in raw pixels, unlike the dp sizes around it.
        drawable.setCornerRadius(33);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(WinMgrTool.dip2px(context, 1), Color.parseColor("#F5F5F5"));
        // A 1 dp padding on each side centres the 48 dp icon in the 50 dp box (48 + 1 + 1 = 50)
        // and leaves room for the 1 dp stroke.
        imageContainer.setPadding(WinMgrTool.dip2px(context, 1), WinMgrTool.dip2px(context, 1),
                WinMgrTool.dip2px(context, 1), WinMgrTool.dip2px(context, 1));
        ClickUtil.setBackground(imageContainer, drawable);
        iconView = new RoundImageView(context, 30);
        iconView.setId(iconId);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 48), WinMgrTool.dip2px(context, 48));
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainer.addView(iconView, imageParam);
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 50), WinMgrTool.dip2px(context, 50));
        containerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerParam.addRule(RelativeLayout.ABOVE, titleId);
        containerParam.bottomMargin = WinMgrTool.dip2px(context, 2);
        root.addView(imageContainer, containerParam);
    }

    public View getView() {
        return root;
    }

    /**
     * Each call replaces the view's touch and click listeners, so rebinding does not stack
     * handlers. The click reads adIndex when it fires, so it reports the index from the latest
     * bind.
     */
    protected void bindTouch(View touchView) {
        if (touchView != null) {
            touchView.setOnTouchListener(new TouchListener(touchPoints));
            touchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClick(view, touchPoints, adIndex);
                }
            });
        }
    }

    /**
     * Null or empty text becomes an empty string, and a null view is skipped.
     */
    protected void setTextSafe(TextView textView, String text) {
        if (textView != null) {
            textView.setText(StringTool.isNullOrEmpty(text) ? "" : text);
        }
    }

    /**
     * The tag is set before the load starts, so a callback that arrives immediately already
     * compares against the current URL.
     */
    public void bind(BannerItemData item) {
        adIndex = item.index;
        root.setTag(item.iconUrl);
        titleView.setText(item.title);
        IconImageCache.getInstance().loadImage(new IconImageCache.BitmapSize(iconWidth, iconHeight),
                item.iconUrl, new IconImageCache.ImageLoadCallback2() {
                    @Override
                    public void onFailure() {
                        // This is a null-aware equality test: a null URL matches only a null tag.
                        // Any mismatch means the cell was rebound, and the failure is ignored.
                        if (item.iconUrl == null ? root.getTag() == null : item.iconUrl.equals(root.getTag())) {
                            iconView.setImageBitmap(null);
                        }
                    }

                    @Override
                    public void onSuccess(final String url, final Bitmap bitmap) {
                        // The tag check runs inside the posted runnable, so a rebind that happens
                        // before the post executes still drops the stale bitmap.
                        AdWorkExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url.equals(root.getTag())) {
                                    iconView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
        bindTouch(iconView);
        bindTouch(titleView);
    }

    public void reset() {
        if (imageContainer != null) {
            root.removeView(imageContainer);
        }
        if (titleView != null) {
            root.removeView(titleView);
        }
        // The bitmap is dropped only when it is set and not yet recycled.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap = null;
        }
        setTextSafe(titleView, "");
        clearListeners(imageContainer);
        clearListeners(titleView);
    }

    /**
     * An exception from clearing listeners is logged as a warning and swallowed, so reset goes on
     * to the next view.
     */
    protected void clearListeners(View view) {
        if (view != null) {
            try {
                view.setOnTouchListener(null);
                view.setOnClickListener(null);
            } catch (Exception e) {
                LogTool.w("IconMixCreative", "", e);
            }
        }
    }
}
