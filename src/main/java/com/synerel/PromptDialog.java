/*
 * Shows a server-described prompt dialog in one of two layouts and ties its lifetime to the
 * hosting Activity. onCreate picks the layout from mResult.style, fills in text or a scaled image,
 * sets up the close icon and its position, then records a page-view statistic. The main button or
 * image uses mListener, which opens the configured link, notifies handler, optionally uploads
 * feedback, records a click statistic and dismisses. Dismissing always finishes the Activity
 * passed in, so the context must be an Activity.
 */
package com.synerel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.imageload.ImageLoadManager;
import com.heytap.vip.sdk.VipResources;
import com.heytap.vip.sdk.mvvm.model.data.ClickInfo;
import com.heytap.vip.sdk.mvvm.model.data.PromptDialogResult;
import com.platform.usercenter.newcommon.router.LinkInfo;
import com.platform.usercenter.newcommon.router.LinkInfoHelp;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tools.ui.DisplayUtil;
import com.platform.usercenter.tools.ui.NoDoubleClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class PromptDialog extends AppCompatDialog {


    public PromptDialogResult mResult;
    public LinearLayout mButtonLayout;
    public Handler handler;
    public String source;
    public Bitmap image;
    public TextView mTitle;
    public TextView mMessage;
    public ImageView mPromptIcon;
    public NearButton mPromptBtn;
    public ImageView mClose;
    public View mImage;
    public Context context;
    /**
     * Maximum image size in dp; the image layout shrinks any bitmap whose dp width or height
     * exceeds these.
     */
    public int imageMaxWidth = 312;
    public int imageMaxHeight = 304;
    /**
     * Does nothing unless handler is set, the result has a click button and its link resolves to a
     * LinkInfo; only then is the link opened, message 4098 sent, feedback uploaded when the
     * button's feedBack value is YES, a click statistic sent and the dialog dismissed.
     */
    public NoDoubleClickListener mListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            ClickInfo prompBtn = mResult.clickButtonInfo;
            if (handler != null) {
                if (prompBtn != null) {
                    LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(getContext(), prompBtn.getLinkInfo());
                    if (linkInfo != null) {
                        linkInfo.open(getContext());
                        boolean isFeedBack = TextUtils.equals(prompBtn.getFeedBack(), "YES");
                        Message message = Message.obtain();
                        message.what = 4098;
                        handler.sendMessage(message);

                        //feedback
                        if (isFeedBack) {
                            VipDataRepository.uploadPrivilegeFeedback(source, mResult.messageId, prompBtn.getButtonId());
                        }
                        Context statContext = getContext();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("log_tag", "sdk_page");
                        map.put("type", "click");
                        map.put("source", statContext.getPackageName());
                        map.put("reqpkg", statContext.getPackageName());
                        map.put("uc_center_sdk_version", String.valueOf(2010403));
                        String type = map.get("type");
                        // type was set to click just above, so this check always passes and the
                        // visit agent's map is merged, overwriting any keys with the same names.
                        if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
                            map.putAll(UcVisitAgent.getInstance().getStatisticsMap());
                        }
                        UCDispatcherManager.getInstance()
                                .onStatistics("3012", "sdk_page", "theme_sdk_dialog_check_btn", map);
                        dismiss();
                    }
                }
            }

        }
    };

    public PromptDialog(Context context, PromptDialogResult result, String source,Bitmap bitmap) {
        super(context, VipResources.StyleResources.prompt_dialog);
        this.mResult = result;
        this.source = source;
        this.image = bitmap;
        this.context = context;
        // Touching outside does not close the dialog, while the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ((Activity) context).finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result, or a style other than 1 or 2 below, closes the dialog before any view is
        // set up.
        if (mResult == null) {
            dismiss();
            return;
        }
        View rootView;
        if ("1".equals(mResult.style)) {
            rootView = View.inflate(context, VipResources.VIPLayout.kg_account_dialog_promp, null);
        } else if ("2".equals(mResult.style)) {
            rootView = View.inflate(context, VipResources.VIPLayout.kg_account_dialog_promp_image, null);
        } else {
            dismiss();
            return;
        }
        setContentView(rootView);
        mButtonLayout = findViewById(VipResources.VIPId.kg_account_dialog_promp_btn_layout);
        mImage = findViewById(VipResources.VIPId.kg_account_dialog_promp_image);
        if (mResult == null) {
            dismiss();
        } else if ("1".equals(mResult.style)) {
            // Style 1 is the text layout: the window is set to 80 percent of the real screen
            // width, e.g. 864 px on a 1080 px screen.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) (DisplayUtil.getRealScreenWidth(context) * 0.8);
            getWindow().setAttributes(lp);
            mTitle = rootView.findViewById(VipResources.VIPId.kg_account_dialog_promp_txt_title);
            mMessage = rootView.findViewById(VipResources.VIPId.kg_account_dialog_promp_txt_message);
            mPromptBtn = rootView.findViewById(VipResources.VIPId.kg_account_dialog_promp_ok);
            mPromptBtn.setRadius(DisplayUtil.dip2px(getContext(), 10));
            mPromptIcon = rootView.findViewById(VipResources.VIPId.kg_account_dialog_promp_icon);
            mPromptBtn.setOnClickListener(mListener);
            KeyguardHelper.applyFontStyle(mTitle, true);
            KeyguardHelper.applyFontStyle(mPromptBtn, true);
            ClickInfo clickButtonInfo = mResult.clickButtonInfo;
            if (clickButtonInfo != null) {
                mPromptBtn.setText(clickButtonInfo.getLabel());
            }
            mTitle.setText(mResult.messageTitle);
            mMessage.setText(mResult.messageText);
            mPromptIcon.setImageBitmap(image);
        } else {
            // Style 2 shows the bitmap as the whole content and reads its size, so it needs a
            // non-null bitmap. Each scale is the image's dp size over the maximum, so a 624 by 304
            // dp image gives 2.0 and 1.0.
            float widthScale = DisplayUtil.px2dip(getContext(), image.getWidth()) / imageMaxWidth;
            float heightScale = DisplayUtil.px2dip(getContext(), image.getHeight()) / imageMaxHeight;
            if (widthScale > 1.0F || heightScale > 1.0F) {
                // An oversized image is re-encoded as PNG and decoded again so BitmapFactory can
                // subsample it; in the example the larger scale gives a sample size of 2, halving
                // each side.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, baos);
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.max(widthScale, heightScale); //设置缩放比例，解码时按整数倍缩小
                Bitmap scaledBitmap = BitmapFactory.decodeStream(bais, null, options);
                ((ImageView) mImage).setImageBitmap(scaledBitmap);
            } else {
                ((ImageView) mImage).setImageBitmap(image);
            }
            // Clicking the image follows the same path as the style 1 button.
            mImage.setOnClickListener(mListener);
        }

        mClose = findViewById(VipResources.VIPId.kg_account_dialog_promp_close);
        ClickInfo closeButtonInfo = mResult.closeButtonInfo;
        // A close image path from the result takes priority over the bundled icon.
        if (closeButtonInfo != null && !TextUtils.isEmpty(closeButtonInfo.getImgPath())) {
            ImageLoadManager.getInstance().loadView(context, closeButtonInfo.getImgPath(), VipResources.DrawableResources.dialog_close, mClose);
        } else {
            //default close icon
            mClose.setImageResource(VipResources.DrawableResources.dialog_close);
        }
        // closeButtonInfo may be null here; the listener receives it as is.
        mClose.setOnClickListener(new PromptClickListener(this, closeButtonInfo));

        ClickInfo closeInfo = mResult.closeButtonInfo;
        if (closeInfo != null) {
            String position = closeInfo.getPosition();
            // For TOP or RIGHT_TOP the second child of the button layout, which must be an
            // ImageView, is capped at 100 dp per side and moved to the front; TOP centers it and
            // RIGHT_TOP aligns it to the end. Any other position keeps the layout's own order.
            if ("TOP".equals(position) || "RIGHT_TOP".equals(position)) {
                LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView view = (ImageView) mButtonLayout.getChildAt(1);
                view.setMaxHeight(DisplayUtil.dip2px(getContext(), 100));
                view.setMaxWidth(DisplayUtil.dip2px(getContext(), 100));
                view.setAdjustViewBounds(true);
                mButtonLayout.removeViewAt(1);
                mButtonLayout.addView(view, 0);
                closeParams.gravity = Gravity.CENTER_HORIZONTAL;
                if ("RIGHT_TOP".equals(position)) {
                    closeParams.gravity = Gravity.END;
                }
                view.setLayoutParams(closeParams);
            }
        }
        // The close icon is made visible whatever its position or image source.
        mClose.setVisibility(ImageView.VISIBLE);
        Context statContext = getContext();
        HashMap<String, String> map = new HashMap<>();
        map.put("log_tag", "sdk_page");
        map.put("type", "view");
        map.put("source", statContext.getPackageName());
        map.put("reqpkg", statContext.getPackageName());
        map.put("uc_center_sdk_version", String.valueOf(2010403));
        // As in the click path, type is fixed here to view, so the visit agent's map is always
        // merged before the page-view statistic is sent.
        String type = map.get("type");
        if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
            map.putAll(UcVisitAgent.getInstance().getStatisticsMap());
        }
        UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "theme_sdk_dialog_page", map);
    }

    @Override
    public void show() {
        // Calling show on a dialog that is already visible does nothing.
        if (!isShowing()) {
            super.show();
        }
    }

}
