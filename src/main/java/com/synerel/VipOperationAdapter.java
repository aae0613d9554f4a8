/*
 * Binds a capped list of VIP operation entries to RecyclerView cards, each showing a name, a
 * prompt, an icon and an optional description. Each bind reports an exposure statistic. Tapping
 * the card opens the entry's link, and tapping the description opens the description's own link;
 * both report a click with a last argument of "0" or "1" telling them apart. Holders are recycled,
 * so each bind must reset every view and listener an earlier bind may have set.
 */
package com.synerel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.imageload.ImageLoadManager;
import com.heytap.vip.sdk.VipResources;
import com.heytap.vip.sdk.mvvm.model.data.VIPNewOperationInfoResult;
import com.platform.usercenter.newcommon.router.LinkInfo;
import com.platform.usercenter.newcommon.router.LinkInfoHelp;
import com.platform.usercenter.proxy.entity.LinkDataAccount;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.HashMap;
import java.util.List;

public class VipOperationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<VIPNewOperationInfoResult.OperationInfo> operations;
    /**
     * Upper bound on shown entries; entries beyond it are never bound.
     */
    public int maxItemCount;

    public VipOperationAdapter(Context context, List<VIPNewOperationInfoResult.OperationInfo> operations, int maxItemCount) {
        this.context = context;
        this.operations = operations;
        this.maxItemCount = maxItemCount;
    }

    @Override
    public int getItemCount() {
        // Shows min(size, maxItemCount): 7 entries with a cap of 4 show 4, and 2 entries with a
        // cap of 4 show 2.
        return operations.size() >= maxItemCount ? maxItemCount : operations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OperationViewHolder viewHolder = (OperationViewHolder) holder;
        // position is below getItemCount, so it lies within both the cap and the list.
        VIPNewOperationInfoResult.OperationInfo operationInfo = operations.get(position);
        // A null entry clears the views and listeners a previous bind set, then returns.
        if (operationInfo == null) {
            viewHolder.titleView.setText(null);
            viewHolder.promptView.setText(null);
            viewHolder.contentView.setText(null);
            viewHolder.contentView.setOnClickListener(null);
            viewHolder.contentView.setClickable(false);
            viewHolder.iconView.setImageDrawable(null);
            viewHolder.itemView.setOnClickListener(null);
            return;
        }
        viewHolder.titleView.setText(operationInfo.vipName);
        viewHolder.promptView.setText(operationInfo.prompt);
        ImageLoadManager.getInstance().loadView(context, operationInfo.icon, 0, viewHolder.iconView);
        String name = operationInfo.vipName;
        // "1" marks that a description is shown; the flag goes into both the exposure and the
        // click statistics.
        String isWarn = "0";
        if (operationInfo.operationData != null && operationInfo.operationData.neiRongMiaoShuText != null) {
            isWarn = "1";
            viewHolder.contentView.setText(operationInfo.operationData.neiRongMiaoShuText.value);
            final LinkDataAccount contentLink = operationInfo.operationData.neiRongMiaoShuText.link;
            // The lambda captures this entry's link and name, so the listener keeps acting on the
            // entry bound now even after the holder is rebound.
            viewHolder.contentView.setOnClickListener(view -> openLinkWarning(contentLink, name, "1", view));
        } else {
            // Clearing is needed because a recycled holder may still carry the text and listener
            // of an entry that had a description.
            viewHolder.contentView.setText(null);
            viewHolder.contentView.setOnClickListener(null);
            viewHolder.contentView.setClickable(false);
        }
        // 曝光统计
        HashMap<String, String> map = new HashMap<>();
        // The exposure event carries the requesting package, the entry name and the warn flag,
        // plus a fixed SDK version number.
        map.put("log_tag", "sdk_page");
        map.put("type", "view");
        map.put("reqpkg", context.getPackageName());
        map.put("heytap_type", name);
        map.put("is_warn", isWarn);
        map.put("reqpkg", context.getPackageName());
        map.put("uc_center_sdk_version", String.valueOf(2010403));
        String type = map.get("type");
        // type is set to "view" just above, so the visit agent's shared statistics map is merged
        // in before dispatch.
        if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
            map.putAll(UcVisitAgent.getInstance().getStatisticsMap());
        }
        // Sent on every bind, so an item scrolled back into view is reported again.
        UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "ad_lower", map);
        final LinkDataAccount link = operationInfo.link;
        String finalIsWarn = isWarn;
        // The card opens the entry's main link and reports the warn flag computed above.
        viewHolder.itemView.setOnClickListener(view -> openLinkNormal(link, name, finalIsWarn, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(VipResources.layout.item_vip_operation, parent, false);
        return new OperationViewHolder(view);
    }

    public class OperationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView promptView;
        public ImageView iconView;

        public OperationViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused by every later bind.
            titleView = itemView.findViewById(VipResources.id.tv_operation_title);
            promptView = itemView.findViewById(VipResources.id.tv_operation_prompt);
            contentView = itemView.findViewById(VipResources.id.tv_operation_content);
            iconView = itemView.findViewById(VipResources.id.iv_operation_icon);
        }
    }

    /**
     * Resolves the account link to a LinkInfo and opens it; a null LinkInfo or any exception only
     * skips the opening, and the click is reported either way, with "0" as the last argument.
     */
    private void openLinkNormal(LinkDataAccount link, String name, String isWarn, View view) {
        try {
            LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(context, link);
            if (linkInfo != null) {
                linkInfo.open(context);
            }
        } catch (Exception e) {
            UCLogUtil.e(e.getMessage());
        }
        KeyguardHelper.statisticsOperationClick(context, name, isWarn, "0");
    }

    /**
     * Same steps as openLinkNormal, for the description link, reporting with "1" as the last
     * argument.
     */
    private void openLinkWarning(LinkDataAccount link, String name, String isWarn, View view) {
        try {
            LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(context, link);
            if (linkInfo != null) {
                linkInfo.open(context);
            }
        } catch (Exception e) {
            UCLogUtil.e(e.getMessage());
        }
        KeyguardHelper.statisticsOperationClick(context, name, isWarn, "1");
    }
}
