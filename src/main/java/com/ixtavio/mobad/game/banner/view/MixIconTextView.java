/*
 * A RelativeLayout ad cell with a 45 dp rounded icon at the top and a one-line title below it,
 * used as the item view of the scrolling banner list. bind tags the view with the icon URL and
 * sets the title in a colour that contrasts with the given background. It then starts the icon
 * load and wires touch and click handlers on the icon and title. The touch handler records down
 * and up coordinates into touchPoints, and each click passes them with the item index to the
 * listener set through setListener.
 */
package com.ixtavio.mobad.game.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.cmn.ui.view.widget.RoundImageView;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.icon.IconImageCache;
import com.ixtavio.mobad.game.banner.BannerInteractionListener;
import com.ixtavio.mobad.service.AdWorkExecutor;

public class MixIconTextView extends RelativeLayout {

    private Context context;
    private TextView titleView;
    private RoundImageView iconView;
    private int adIndex;
    private BannerInteractionListener listener;
    public final int titleId;
    public final int iconId;
    private int iconWidth;
    private int iconHeight;
    /**
     * Slots 0 and 1 hold the down x and y, and slots 2 and 3 the up x and y, in the touched view's
     * own coordinates and truncated to int.
     */
    protected int[] touchPoints = new int[4];

    public MixIconTextView(Context context) {
        this(context, null);
    }

    public MixIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The ids are created before the children because initTitle positions the title BELOW
        // iconId.
        titleId = ClickUtil.generateViewId();
        iconId = ClickUtil.generateViewId();

        initIcon();
        initTitle();
    }


    private void initIcon() {
        iconView = new RoundImageView(context, 30);
        iconView.setId(iconId);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconWidth = WinMgrTool.dip2px(context, 45);
        iconHeight = WinMgrTool.dip2px(context, 45);
        // The size is also kept in fields so bind requests the bitmap from the cache at the
        // displayed size.
        LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
        iconParams.addRule(ALIGN_PARENT_TOP);
        iconParams.addRule(CENTER_HORIZONTAL);
        addView(iconView, iconParams);
    }

    /**
     * Each call replaces both listeners on the view, so repeated binds leave one handler of each
     * kind.
     */
    private void bindTouch(View touchView) {
        if (touchView != null) {
            touchView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (touchPoints != null && touchPoints.length >= 4) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            touchPoints[0] = (int) motionEvent.getX();
                            touchPoints[1] = (int) motionEvent.getY();
                        } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                            touchPoints[2] = (int) motionEvent.getX();
                            touchPoints[3] = (int) motionEvent.getY();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's own handling
                    // still runs and the click listener fires.
                    return false;
                }
            });
            touchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.d("MixIconTextView", "onClick " + v);
                    if (listener != null) {
                        listener.onAdClick(v, touchPoints, adIndex);
                    }
                }
            });
        }
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        titleView.setId(titleId);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        // The title is 52 dp wide, a little wider than the 45 dp icon, and sits 3 dp below it.
        LayoutParams title_params = new LayoutParams(WinMgrTool.dip2px(context, 52),
                WinMgrTool.dip2px(context, 15));
        title_params.addRule(CENTER_HORIZONTAL);
        title_params.addRule(BELOW, iconId);
        title_params.topMargin = WinMgrTool.dip2px(context, 3);
        addView(titleView, title_params);
    }

    /**
     * A null argument is ignored, so an earlier listener stays in place.
     */
    public void setListener(BannerInteractionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * The title colour is derived from backgroundColor through ClickUtil.getContrastColor and
     * replaces the black set in initTitle. The tag is set before the load so the callbacks compare
     * against this bind's URL.
     */
    public void bind(String title, int backgroundColor, final String iconUrl, int index) {
        this.setTag(iconUrl);
        this.adIndex = index;
        titleView.setText(title);
        titleView.setTextColor(ClickUtil.getContrastColor(backgroundColor));
        IconImageCache.getInstance().loadImage(new IconImageCache.BitmapSize(iconWidth, iconHeight), iconUrl, new IconImageCache.ImageLoadCallback2() {
            @Override
            public void onFailure() {
                // ignore failures for a url this view is no longer bound to
                if (iconUrl == null ? MixIconTextView.this.getTag() == null
                        : iconUrl.equals(MixIconTextView.this.getTag())) {
                    iconView.setImageBitmap(null);
                }
            }

            @Override
            public void onSuccess(final String url, final Bitmap bitmap) {
                AdWorkExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // ignore results for a url this view is no longer bound to
                        if (url.equals(MixIconTextView.this.getTag())) {
                            iconView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        bindTouch(iconView);
        bindTouch(titleView);
    }
}
