/*
 * A page-visit record that extends the shared page info with a node id, a session id, a join time
 * and an event id. Nodes are built empty or copied from page info. Static helpers compare two
 * possibly-null nodes by their pid or by their hashCode field.
 */
package com.platform.usercenter.tech_support.visit.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.datastructure.StringUtil;

/**
 * 访问记录
 */
@Keep
public class UcVisitNode extends UcVisitPageInfo {

    public int node_id;// 节点ID
    public String sid;// 会话ID
    public long create_time;//加入访问链的时间

    @Deprecated
    public transient int stayTime;// 停留的时间

    /**
     * A plain int field, separate from the hashCode() method. The comparison helper and the
     * stay-time controller use it as the page's identity.
     */
    public transient int hashCode;

    public String fromEventId;


    public UcVisitNode() {
        generateId();
    }

    public void generateId() {
        // Stores the result of hashCode() when the node is built, not the hashCode field.
        node_id = this.hashCode();
    }

    public static UcVisitNode copyFromPageInfo(UcVisitPageInfo pageInfo) {
        // A null source yields an empty node rather than null. Only pid, pageType, fullPath and
        // ignore are copied; sid, create_time, fromEventId and the hashCode field keep their
        // defaults.
        if (pageInfo == null) {
            return new UcVisitNode();
        }
        UcVisitNode node = new UcVisitNode();
        node.pid = pageInfo.pid;
        node.pageType = pageInfo.pageType;
        node.fullPath = pageInfo.fullPath;
        node.ignore = pageInfo.ignore;
        return node;
    }

    public boolean isNativePage() {
        if (TextUtils.isEmpty(pageType)) {
            return false;
        }
        return pageType.equals("native_page")
                || pageType.equals("native_page")
                || pageType.equals("native_dialog");
    }

    @Override
    public String toString() {
        return "{" +
                "nodeId=" + node_id +
                ", sid='" + sid + '\'' +
                ", pid='" + pid + '\'' +
                ", pageType='" + pageType + '\'' +
                '}';
    }

    /**
     * 判断两个Node节点的hashcode是否相同。
     */
    public static boolean isSameHashCode(@Nullable UcVisitNode firstNode, @Nullable UcVisitNode secondNode) {
        return null != firstNode
                && null != secondNode
                && firstNode.hashCode == secondNode.hashCode;
    }

    /**
     * 判断两个Node的pid是否相等
     */
    public static boolean isSamePid(@Nullable UcVisitNode firstNode, @Nullable UcVisitNode secondNode) {
        // An empty first pid counts as no match, even when the second pid is also empty. A null
        // second pid makes equals return false.
        if (null == firstNode || null == secondNode || StringUtil.isEmpty(firstNode.pid)) {
            return false;
        }
        return firstNode.pid.equals(secondNode.pid);
    }
}
