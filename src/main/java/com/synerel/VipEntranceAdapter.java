/*
 * Binds VIP entrance beans to list rows whose layout and styling depend on the fixed type and the
 * mutable colorScheme. getView inflates a type 2 or default row, caches its views in a ViewHolder,
 * then sets the title, an optional button text, an optional content image, and either a remote
 * button image or a color scheme. getVipEntrance guards every lookup, so a null or short list
 * leaves the row unbound instead of throwing.
 */
package com.synerel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heytap.usercenter.accountsdk.imageload.ImageLoadManager;
import com.heytap.vip.sdk.VipResources;
import com.heytap.vip.sdk.mvvm.model.data.VIPCardOperationResult;
import com.platform.usercenter.tools.datastructure.Lists;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.List;

public class VipEntranceAdapter extends BaseAdapter {

    public Context context;

    public List<VIPCardOperationResult.OperationInfo.VipEntranceListBean> entranceList;
    /**
     * 2 selects the second row layout and any other value the default; 1 also adds the more-icon
     * image and takes precedence over colorScheme.
     */
    public final int type;
    /**
     * Read on each getView: 1 and 2 recolor the title and button and swap the icon unless type is
     * 1; other values leave the colors as the bean or the layout set them.
     */
    public int colorScheme;
    public static class ViewHolder {
        public TextView titleView;
        public TextView buttonView;
        public ImageView buttonImage;
        public ImageView contentImage;
        public ImageView iconImage;
    }

    public VipEntranceAdapter(Context context, List<VIPCardOperationResult.OperationInfo.VipEntranceListBean> entranceList, int type) {
        this.context = context;
        this.entranceList = entranceList;
        this.type = type;
    }

    /**
     * Null for a null or empty list or for an index at or past the end.
     */
    public VIPCardOperationResult.OperationInfo.VipEntranceListBean getVipEntrance(int index) {
        if (Lists.isNullOrEmpty(entranceList)) {
            return null;
        }
        if (index < entranceList.size()) {
            return entranceList.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return Lists.isNullOrEmpty(entranceList) ? 0 : entranceList.size();
    }

    @Override
    public Object getItem(int i) {
        return getVipEntrance(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (type == 2) {
                convertView = LayoutInflater.from(context).inflate(VipResources.VIPLayout.kg_account_item_viptab_vip_entrance_style2, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(VipResources.VIPLayout.kg_account_item_viptab_vip_entrance, null);
            }
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(VipResources.VIPId.kg_account_entrance_title);
            holder.buttonView = convertView.findViewById(VipResources.VIPId.kg_account_entrance_button_text);
            holder.contentImage = convertView.findViewById(VipResources.VIPId.kg_account_entrance_img);
            holder.iconImage = convertView.findViewById(VipResources.VIPId.kg_account_entrance_icon);
            if(type == 1){
                // buttonImage is looked up only for type 1 rows and stays null otherwise; it is
                // used only under the same type check below.
                holder.buttonImage = convertView.findViewById(VipResources.VIPId.kg_account_entrance_more_icon);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VIPCardOperationResult.OperationInfo.VipEntranceListBean vipEntrance = getVipEntrance(position);
        if (vipEntrance != null) {
            holder.titleView.setText(vipEntrance.title);
            if (!TextUtils.isEmpty(vipEntrance.titleFontColor)) {
                // Color.parseColor throws on a string it cannot read, such as one without a
                // leading hash sign; the error is logged and the title keeps its current color.
                try {
                    holder.titleView.setTextColor(Color.parseColor(vipEntrance.titleFontColor));
                } catch (Exception e) {
                    UCLogUtil.e("TitleFlipperAdapter", e);
                }
            }
            // An empty button text hides the button view, which also turns off the scheme 1
            // recoloring below.
            if (TextUtils.isEmpty(vipEntrance.buttonText)) {
                holder.buttonView.setVisibility(View.GONE);
            } else {
                holder.buttonView.setVisibility(View.VISIBLE);
                holder.buttonView.setText(vipEntrance.buttonText);
                if (!TextUtils.isEmpty(vipEntrance.buttonTextFontColor)) {
                    try {
                        holder.buttonView.setTextColor(Color.parseColor(vipEntrance.buttonTextFontColor));
                    } catch (Exception e) {
                        UCLogUtil.e("TitleFlipperAdapter", e);
                    }
                }
            }
            if (!TextUtils.isEmpty(vipEntrance.contentImgPath)) {
                holder.contentImage.setVisibility(View.VISIBLE);
                // Images are loaded through the application context rather than the row's context.
                ImageLoadManager.getInstance().loadView(context.getApplicationContext(), vipEntrance.contentImgPath, 0, holder.contentImage);
            } else {
                holder.contentImage.setVisibility(View.GONE);
            }
            if(type == 1) {
                // Type 1 loads the bean's button image with the bundled more icon passed for both
                // resource arguments, and skips the color schemes entirely.
                ImageLoadManager.getInstance().loadView(context.getApplicationContext(), vipEntrance.buttonImgPath, VipResources.DrawableResources.entrance_more_icon, VipResources.DrawableResources.entrance_more_icon, holder.buttonImage);
            } else if(colorScheme == 1) {
                if (holder.buttonView.getVisibility() == View.VISIBLE) {
                    holder.buttonView.setTextColor(ContextCompat.getColor(context, VipResources.ColorResources.entrance_text_scheme1));
                    holder.titleView.setTextColor(ContextCompat.getColor(context, VipResources.ColorResources.entrance_text_scheme1));
                    holder.iconImage.setImageResource(VipResources.DrawableResources.entrance_icon_scheme1);
                }
            } else if(colorScheme == 2) {
                holder.buttonView.setTextColor(ContextCompat.getColor(context, VipResources.ColorResources.entrance_text_scheme2));
                holder.titleView.setTextColor(ContextCompat.getColor(context, VipResources.ColorResources.entrance_text_scheme2));
                holder.iconImage.setImageResource(VipResources.DrawableResources.entrance_icon_scheme2);
            }
        }
        return convertView;
    }
}
