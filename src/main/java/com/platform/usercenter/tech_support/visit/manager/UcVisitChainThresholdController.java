/*
 * Keeps a chain's node list and activity hash set bounded; the chain manager's addNode calls
 * reduceIfNeed just before appending a node.
 */
package com.platform.usercenter.tech_support.visit.manager;

import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;

public class UcVisitChainThresholdController {
    /**
     * 当 Node 节点列表达到最大值时，剔除一个元素 <br/>
     * <p>
     * 1.执行Node节点删除操作
     * 2.执行 activity hashcode 删除操作
     *
     * @param chain 路由链 ucVisitChain
     */
    public static void reduceIfNeed(UcVisitChain chain) {
        // An empty chain skips both trims; otherwise a list at or above NODE_LIST_MAX_VALUE loses
        // one node at NODE_OUT_REDUCE_INDEX, so the coming append leaves it at the max.
        if (chain == null || chain.isNodeEmpty()) {
            return;
        }
        //Node 节点队列长度是否达到最大值
        if (chain.getNodeLength() >= UcVisitConstant.NODE_LIST_MAX_VALUE) {
            //剔除指定位置的元素
            chain.removeNode(UcVisitConstant.NODE_OUT_REDUCE_INDEX);
        }
        if (chain.activityHashCodeSet != null && chain.activityHashCodeSet.size() > UcVisitConstant.ACTIVITY_HASH_CODE_MAX_VALUE) {
            // Removes one element, whichever the set's iterator yields first, and only when the
            // set is above its max.
            Integer activityHashCode = chain.activityHashCodeSet.iterator().next();
            chain.activityHashCodeSet.remove(activityHashCode);
        }
    }
}
