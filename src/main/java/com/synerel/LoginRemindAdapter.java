/*
 * Feeds a list of login reminder beans into an AdapterView, one text row per bean. getView
 * inflates or reuses a row, fills its TextView through getLoginRemindBean, and attaches a click
 * handler that looks the bean up again by the position stored in the view's tag, reports the bean
 * id through KeyguardHelper and opens the bean's link. The list and textColor are public and read
 * on every getView call, so changes appear once the owner refreshes the list view.
 */
package com.synerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.vip.sdk.VipResources;
import com.heytap.vip.sdk.mvvm.model.data.VIPCardOperationResult;
import com.platform.usercenter.newcommon.router.LinkInfo;
import com.platform.usercenter.newcommon.router.LinkInfoHelp;
import com.platform.usercenter.tools.datastructure.Lists;

import java.util.List;

public class LoginRemindAdapter extends BaseAdapter {

    public Context context;

    public List<VIPCardOperationResult.OperationInfo.LoginRemindListBean> remindList;

    /**
     * Zero means unset: getView then leaves the row's layout color untouched.
     */
    public int textColor;

    public LoginRemindAdapter(Context context, List<VIPCardOperationResult.OperationInfo.LoginRemindListBean> remindList) {
        this.context = context;
        this.remindList = remindList;
    }

    /**
     * Returns null instead of throwing when the list is null or empty or when index is at or past
     * the end, so getItem and getView can treat a missing row as no data.
     */
    public VIPCardOperationResult.OperationInfo.LoginRemindListBean getLoginRemindBean(int index) {
        if (Lists.isNullOrEmpty(remindList)) {
            return null;
        }
        if (index < remindList.size()) {
            return remindList.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return Lists.isNullOrEmpty(remindList) ? 0 : remindList.size();
    }

    @Override
    public Object getItem(int i) {
        return getLoginRemindBean(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in its tag, so the TextView is looked up only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(VipResources.VIPLayout.kg_account_item_login_remind, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(VipResources.VIPId.kg_account_remind_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VIPCardOperationResult.OperationInfo.LoginRemindListBean loginRemindBean = getLoginRemindBean(position);
        if (loginRemindBean != null) {
            if (textColor != 0) {
                holder.textView.setTextColor(textColor);
            }
            holder.textView.setText(loginRemindBean.content);
            // The position goes on the view's tag so the listener reads the row's current index
            // when clicked, not the one it was first built for; a row reused for position 2
            // reports the bean at index 2.
            holder.textView.setTag(position);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    VIPCardOperationResult.OperationInfo.LoginRemindListBean loginRemindBean = getLoginRemindBean(index);
                    if (loginRemindBean != null) {
                        LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(context, loginRemindBean.linkInfo);
                        int remindId = loginRemindBean.id;
                        // The click is reported before the link is checked, so a bean whose link
                        // yields no LinkInfo is still counted.
                        KeyguardHelper.reportRemindClick(context, remindId + "");
                        if (linkInfo != null) {
                            linkInfo.open(context);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
    }
}
