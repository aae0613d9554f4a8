package com.heytap.vip.widget.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.synerel.PrivilegeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom of a VIP card: the account's privileges in one horizontal row.
 */
public class PrivilegeBottomView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private int mMaxItems = -1;

    public PrivilegeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxItems the most privileges shown, -1 for all
     */
    public void initView(int maxItems) {
        mMaxItems = maxItems;
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the privileges of the result, none for a null result.
     *
     * @param memberToken the token of the member they belong to; the privileges' own links carry
     *                    what a click needs
     */
    public void setData(VIPPrivilegeResult result, String memberToken) {
        List<VIPPrivilegeResult.PrivilegeInfo> list = new ArrayList<>();
        if (result != null && result.getPrivilegeList() != null) {
            list.addAll(result.getPrivilegeList());
        }
        if (mMaxItems >= 0 && list.size() > mMaxItems) {
            list = list.subList(0, mMaxItems);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(new PrivilegeAdapter(getContext(), list));
        }
    }
}
