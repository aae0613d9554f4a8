/*
 * Builds a small ad cell in code: a 51x67 dp container holding a rounded, bordered 48 dp icon
 * stacked above a one-line title. The constructor makes only the empty container. bind fills it
 * from the first material of the ad item and wires both the icon and the title to the click
 * listener. recycle removes those children and clears their text and handlers. Each bound view's
 * TouchListener is given the shared clickPosition array, and that same array is handed to the
 * listener when a click passes the ClickUtil check.
 */
package com.ixtavio.mobad.icon;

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
import com.ixtavio.cmn.biz.ui.widget.RoundImageView;
import com.ixtavio.cmn.biz.ui.widget.TouchListener;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;

import java.util.List;

public class IconMixCreative {
    private Context context;
    private RelativeLayout iconWrapper;
    private RoundImageView iconView;
    private TextView titleView;
    public final int titleId;
    public final int iconId;
    private Bitmap iconBitmap = null;
    private IconClickListener listener;
    /**
     * Four-slot array shared by every TouchListener this cell creates and passed as-is to
     * IconClickListener on click.
     */
    protected int[] clickPosition = new int[4];
    private RelativeLayout container;

    public IconMixCreative(Context context, IconClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The ids let the icon wrapper be placed ABOVE the title by id inside the RelativeLayout.
        this.titleId = ClickUtil.generateViewId();
        this.iconId = ClickUtil.generateViewId();
        createContainer();
    }

    public View getView() {
        return container;
    }

    private void createTitle() {
        titleView = new TextView(context);
        titleView.setId(titleId);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();

        // Same 51 dp width as the container; ALIGN_PARENT_BOTTOM pins the title to the container's
        // bottom edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                WinMgrTool.dip2px(context, 51), WinMgrTool.dip2px(context, 17));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(titleView, layoutParams);
    }

    private void createIcon() {
        iconWrapper = new RelativeLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(33);
        drawable.setColor(0xffffffff);
        drawable.setStroke(WinMgrTool.dip2px(context, 1), Color.parseColor("#F5F5F5"));
        // One dp of padding on each side shows the 1 dp stroke around the 48 dp icon, which is why
        // the wrapper below is sized 48 + 2 = 50 dp.
        iconWrapper.setPadding(
                WinMgrTool.dip2px(context, 1),
                WinMgrTool.dip2px(context, 1),
                WinMgrTool.dip2px(context, 1),
                WinMgrTool.dip2px(context, 1)
        );
        ClickUtil.setBackground(iconWrapper, drawable);

        iconView = new RoundImageView(context, 30.0F);
        iconView.setId(iconId);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                WinMgrTool.dip2px(context, 48),
                WinMgrTool.dip2px(context, 48)
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iconWrapper.addView(iconView, layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                WinMgrTool.dip2px(context, 48 + 2),
                WinMgrTool.dip2px(context, 48 + 2)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // ABOVE titleId resolves only when the title is in the same container, which bind ensures
        // by calling createTitle before createIcon.
        params.addRule(RelativeLayout.ABOVE, titleId);
        params.bottomMargin = WinMgrTool.dip2px(context, 2);
        container.addView(iconWrapper, params);
    }

    private void createContainer() {
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                WinMgrTool.dip2px(context, 51), WinMgrTool.dip2px(context, 67));
        container.setLayoutParams(layoutParams);
    }

    protected void clearClickListeners(View v){
        if (v == null) {
            return;
        }
        try {
            v.setOnTouchListener(null);
            v.setOnClickListener(null);
        } catch (Exception e ){
            LogTool.w("IconMixCreative", "", e);
        }
    }

    protected void bindClick(View v, final AdItemData data, final AdClickArea adClickArea) {
        if (v == null) {
            return;
        }
        // The click handler forwards clickPosition and the data only when ClickUtil.canClick
        // accepts the data and area; otherwise the tap is ignored.
        v.setOnTouchListener(new TouchListener(clickPosition));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checkSuc = com.ixtavio.mobad.cmn.func.util.ClickUtil.canClick(data, adClickArea);
                if (checkSuc) {
                    listener.onClick(view, clickPosition, data, adClickArea);
                }
            }
        });
    }

    protected void setTitleText(TextView tv, String title){
        if (tv == null) {
            return;
        }
        tv.setText(StringTool.isNullOrEmpty(title) ? "" : title);
    }

    public void bind(AdItemData adItemData) {
        if (adItemData == null) {
            return;
        }

        // Only the first material is used; if it is null, the title and icon are never created and
        // the cell stays empty.
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }

        // Each call to bind creates fresh title and icon views, so recycle must run before
        // rebinding to remove the previous children.
        createTitle();
        setTitleText(titleView, materialData.getTitle());
        bindClick(titleView, adItemData, AdClickArea.ClickBt);

        createIcon();
        List<MaterialFileData> list = materialData.getIconFileList();
        // The icon is loaded on the calling thread at 48 dp square; if loadBitmap returns null,
        // the icon view stays blank but is still clickable.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            this.iconBitmap = ClickUtil.loadBitmap(
                    list.get(0).getUrl(),
                    WinMgrTool.dip2px(context, 48),
                    WinMgrTool.dip2px(context, 48));
            if (iconBitmap != null) {
                iconView.setImageBitmap(iconBitmap);
            }
        }
        // Both the title and the icon report AdClickArea.ClickBt, so the area alone does not tell
        // the listener which one was tapped.
        bindClick(iconWrapper, adItemData, AdClickArea.ClickBt);
    }

    public void recycle() {
        if (iconWrapper != null) {
            container.removeView(iconWrapper);
        }
        if (titleView != null) {
            container.removeView(titleView);
        }

        // Only the reference is dropped; the bitmap itself is not recycled here.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap = null;
        }
        setTitleText(titleView, "");

        // Clearing the handlers stops the detached views from holding the ad data and the
        // listener.
        clearClickListeners(iconWrapper);
        clearClickListeners(titleView);
    }
}
