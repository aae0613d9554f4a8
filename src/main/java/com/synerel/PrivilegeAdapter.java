/*
 * Shows VIP privilege entries in a RecyclerView. At bind time each item's width is set from the
 * attached RecyclerView's width, and each holder loads an icon, a title and an introduction.
 * Clicking an item with click info first resolves its link. It then sends a
 * "theme_sdk_benefit_btn" statistics event built from VipStatusHelper's shared fields and opens
 * the link. It may also upload feedback using the static pageId and sourceId.
 */
package com.synerel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.imageload.ImageLoadManager;
import com.heytap.vip.sdk.VipResources;
import com.heytap.vip.sdk.mvvm.model.data.ClickInfo;
import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.platform.usercenter.newcommon.router.LinkInfo;
import com.platform.usercenter.newcommon.router.LinkInfoHelp;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tools.ui.Views;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivilegeAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every adapter and holder shares them; they are read when a click uploads feedback
     * and need to be set before items are clicked.
     */
    public static String pageId, sourceId;
    public Context context;
    /**
     * Held only while the adapter is attached; onBindViewHolder reads its width, so binding
     * depends on the adapter being attached.
     */
    public RecyclerView recyclerView;
    public List<VIPPrivilegeResult.PrivilegeInfo> privilegeList;

    public PrivilegeAdapter(Context context, List<VIPPrivilegeResult.PrivilegeInfo> privilegeInfoList) {
        this.context = context;
        this.privilegeList = privilegeInfoList;
    }

    @Override
    public int getItemCount() {
        // privilegeList must be non-null, since size() is called on it directly.
        return privilegeList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(this.recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(VipResources.layout.privilege_item, parent, false);
        return new PrivilegeViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrivilegeViewHolder privilegeViewHolder = (PrivilegeViewHolder) holder;
        // Show three items per row when they fit, otherwise hint that the list scrolls
        if (privilegeList.size() <= 3) {
            // Example: a 1080-pixel-wide list gives 360-pixel items when there are three or fewer
            // entries.
            privilegeViewHolder.itemView.getLayoutParams().width = recyclerView.getWidth() / 3;
        } else {
            // With more than three entries, 1080 / 3.5 is about 308.57 and is truncated to 308, so
            // a fourth item shows only in part.
            privilegeViewHolder.itemView.getLayoutParams().width =
                    (int) (recyclerView.getWidth() / 3.5);
        }
        // update ignores a null entry, so in that case the holder keeps its previous content and
        // click target.
        privilegeViewHolder.update(context, privilegeList.get(position));
    }

    public static class PrivilegeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by each non-null update and read on click; until the first such update it is null
         * and clicks do nothing.
         */
        public VIPPrivilegeResult.PrivilegeInfo privilegeInfo;
        public ImageView iconView;
        public TextView titleView;
        public TextView introView;

        public PrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = Views.findViewById(itemView, VipResources.id.privilege_icon);
            titleView = Views.findViewById(itemView, VipResources.id.privilege_title);
            introView = Views.findViewById(itemView, VipResources.id.privilege_introduction);
            // The holder itself handles clicks anywhere on the item.
            itemView.setOnClickListener(this);
        }

        public void update(Context context, VIPPrivilegeResult.PrivilegeInfo privilegeInfo) {
            if (privilegeInfo != null) {
                this.privilegeInfo = privilegeInfo;
                ImageLoadManager.getInstance().loadView(context,
                        privilegeInfo.getImgPath(), VipResources.drawable.privilege_placeholder, iconView);
                titleView.setText(privilegeInfo.getTitle());
                introView.setText(privilegeInfo.getIntroduction());
            }
        }

        @Override
        public void onClick(View view) {
            if (privilegeInfo != null && privilegeInfo.getClickButtonInfo() != null) {
                ClickInfo clickInfo = privilegeInfo.getClickButtonInfo();
                LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(view.getContext(), clickInfo.getLinkInfo());
                // When the link cannot be resolved, nothing is reported or opened.
                if (linkInfo != null) {
                    Context context = view.getContext();
                    Map<String, String> map = new HashMap<>();
                    map.put("log_tag", "sdk_page");
                    map.put("type", "click");
                    map.put("flag", VipStatusHelper.vipStatus);
                    map.put("login_status", "" + VipStatusHelper.loggedIn);
                    map.put("source", context.getPackageName());
                    map.put("reqpkg", context.getPackageName());
                    map.put("uc_center_sdk_version", String.valueOf(2010403));
                    String type = map.get("type");
                    // The type was just set to "click", so this check passes and the shared visit
                    // statistics are merged in, replacing any of the keys above that they share.
                    if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
                        Map<String, String> stringStringMap =
                                UcVisitAgent.getInstance().getStatisticsMap();
                        map.putAll(stringStringMap);
                    }
                    // The event is sent before the link opens.
                    UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page",
                            "theme_sdk_benefit_btn", map);
                    linkInfo.open(view.getContext());
                    // Feedback is uploaded only when the feedback flag is exactly "YES"; the
                    // comparison is case-sensitive.
                    if (TextUtils.equals(clickInfo.getFeedBack(), "YES")) {
                        VipDataRepository.uploadPrivilegeFeedback(sourceId, pageId, clickInfo.getButtonId());
                    }
                }

            }
        }
    }
}
