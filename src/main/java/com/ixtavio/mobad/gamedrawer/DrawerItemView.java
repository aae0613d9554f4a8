/*
 * Builds one tile of the game grid in code: a 40dp rounded icon above a one-line title, plus a
 * VisibilityMonitorView whose visibility callbacks drive exposure reporting. The adapter creates a
 * tile once and then calls bind for each item it shows. bind stores the DrawerItemData, reports
 * exposure at once if the tile is already visible, loads the first material file's image on an IO
 * thread, and sets the title. Exposure goes out through the GameDrawerListener at most once per
 * DrawerItemData, guarded by its exposed flag, whichever of bind or a visibility change gets there
 * first.
 */
package com.ixtavio.mobad.gamedrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;
import com.ixtavio.cmn.ui.view.widget.RoundImageView;
import com.ixtavio.cmn.widget.VisibilityMonitorView;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.service.AdWorkExecutor;

import java.util.List;

import static com.ixtavio.cmn.an.syssvc.win.WinMgrTool.dip2px;

public class DrawerItemView {
    private LinearLayout container;
    private RoundImageView iconView;
    private VisibilityMonitorView loadingView;
    private TextView titleView;
    private Context context;
    private DrawerItemData itemData;
    /**
     * Last visibility reported by loadingView. bind uses it to report exposure for a newly bound
     * item when the tile is already on screen, because no new visibility change may arrive in that
     * case.
     */
    private boolean adShown = false;


    /**
     * Receives the bitmap decoded on the IO thread and hands setImageBitmap to AdWorkExecutor. A
     * null image view or bitmap is dropped without scheduling anything.
     */
    private DrawerItemView.ImageLoadCallback2 mImageLoadCallback = new DrawerItemView.ImageLoadCallback2() {
        @Override
        public void onImageLoaded(final ImageView imageView, final Bitmap bitmap) {
            if (imageView == null || bitmap == null) {
                return;
            }

            AdWorkExecutor.execute(new Runnable() {
                public void run() {
                    ImageView _imageView = imageView;
                    Bitmap _bitmap = bitmap;
                    if (_imageView != null && _bitmap != null) {
                        _imageView.setImageBitmap(_bitmap);
                        LogTool.d("DrawerItem", "mIImgLoaderResult success");
                    }
                }
            });
        }
    };
    private GameDrawerTemplate.GameDrawerListener listener;
    /**
     * Every visibility change updates adShown. Only a change to visible tries to report exposure,
     * and reportExposure itself skips items already marked.
     */
    private VisibilityMonitorView.VisibilityListener loadStateListener = new VisibilityMonitorView.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visibility) {
            adShown = visibility;

            if (visibility) {
                reportExposure();
            }
        }
    };

    public DrawerItemView(Context context, GameDrawerTemplate.GameDrawerListener listener) {
        this.context = context;
        this.listener = listener;
        initContainer();

    }
    private void setTextSafely(TextView textView, String text) {
        if (textView != null) {
            textView.setText(StringTool.isNullOrEmpty(text) ? "" : text);
        }
    }

    /**
     * Children stack in the order they are added: icon, then title, then the monitor view. The
     * tile is fixed at 52 by 57 dp.
     */
    private void initContainer() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, 52), dip2px(context, 57));
        container.setLayoutParams(layoutParams);
        initIcon();
        initTitle();
        loadingView = new VisibilityMonitorView(context);
        loadingView.setVisibilityListener(loadStateListener);
        container.addView(loadingView);
    }


    private void initTitle() {
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxEms(5);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this.context, 14));
        layoutParams.topMargin = dip2px(this.context, 5);
        layoutParams.gravity = Gravity.CENTER;
        try {
            container.addView(titleView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIcon() {
        iconView = new RoundImageView(context, dip2px(context, 10));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(iconView, new LinearLayout.LayoutParams(dip2px(context, 40), dip2px(context, 40)));
    }

    /**
     * Covers the case where the view became visible before this item was bound, for example a
     * recycled tile that stays on screen.
     */
    private void triggerAdShowIfNeed() {
        LogTool.d("GameDrawer", "triggerAdShowIfNeed =" + adShown);
        if (adShown) {
            reportExposure();
        }
    }

    /**
     * Marks the item before notifying, so the listener hears about each DrawerItemData once. The
     * listener must be non-null here because it is called without a check.
     */
    private void reportExposure() {
        if (itemData != null && !itemData.isExposed()) {
            itemData.markExposed();  // 标记已曝光
            listener.onItemExposed(itemData.adItemData);  // 调用曝光事件

        }
    }


    public View getContainer() {
        return container;
    }

    public void setTitleColor(int color) {
        if (titleView != null && context != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * A null itemData leaves the tile unchanged. adItemData must hold at least one material, and
     * only the first material and its first file are used. The bitmap is requested at 40 by 40 dp
     * to match the icon. The title is set right away without waiting for the image.
     */
    public void bind(DrawerItemData itemData) {
        if (itemData != null) {
            this.itemData = itemData;
            triggerAdShowIfNeed();
            MaterialData materialData = itemData.adItemData.getMaterialDataList().get(0);
            if (materialData != null) {
                List<MaterialFileData> files = materialData.getMaterialFileList();
                if (files != null && !files.isEmpty() && files.get(0) != null) {
                    ThreadPoolTool.executeIOTask(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ClickUtil.loadBitmap(files.get(0).getUrl(), dip2px(context, 40), dip2px(context, 40));
                            if (bitmap != null) {
                                mImageLoadCallback.onImageLoaded(iconView, bitmap);
                            }
                        }
                    });
                }
                setTextSafely(titleView, materialData.getTitle());
            }
        }
    }

    private interface ImageLoadCallback2 {
        void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Wraps an ad item with a per-instance exposed flag. A new wrapper starts unexposed, so the
     * flag only holds across rebinds of the same instance.
     */
    public static class DrawerItemData {
        public AdItemData adItemData;
        private boolean exposed = false;  // 是否已曝光

        public DrawerItemData(AdItemData adItemData) {
            this.adItemData = adItemData;
        }

        public boolean isExposed() {
            return exposed;
        }

        public void markExposed() {
            exposed = true;
        }

    }
}
