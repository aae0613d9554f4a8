/*
 * Holds one visit chain: an ordered list of page nodes, plus the chain's id, its source package
 * and the hash codes of the activities bound to it. A ReentrantReadWriteLock guards the node list.
 * addNode, removeNode and clearNodeList take the write lock, while the end-node getters and the
 * JSON export take the read lock. The length and emptiness checks read the list without the lock.
 * Gson skips the transient fields (the activity set and the lock), so an export carries only the
 * id fields and the node list.
 */
package com.platform.usercenter.tech_support.visit.entity;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tech_support.visit.util.UcVisitGsonUtil;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 链对象
 */
@Keep
public class UcVisitChain {

    public int chainId;//链id
    public String nextFromEventId;
    public String reqPkg;

    //------------------------------******《客户端集合信息》*******------------------------------
    public transient Set<Integer> activityHashCodeSet = new LinkedHashSet<>();

    //------------------------------******《链列表》*******------------------------------
    private List<UcVisitNode> nodeList = new LinkedList<>(); //访问链

    //--------------------------锁定------------------------------
    // 读写锁，同时只能有1个线程可写入，读写互斥。
    private transient ReadWriteLock nodeLock = new ReentrantReadWriteLock();

    /**
     * Exposed so callers can hold the same lock while reading the list returned by getNodeList.
     */
    public ReadWriteLock getNodeLock() {
        return nodeLock;
    }

    //---------------------------公共方法-----------------------------

    public void addNode(UcVisitNode node) {
        if (null == node) return;

        nodeLock.writeLock().lock();//加写锁
        // Recreates the list if it is null, so the add below cannot fail.
        if (nodeList == null) {
            nodeList = new LinkedList<>();
        }
        //赋值：加入节点的时间
        node.create_time = System.currentTimeMillis();
        //添加到尾部
        nodeList.add(node);
        nodeLock.writeLock().unlock();//释放写锁
    }

    /**
     * 清空访问链Node，清空Activity集合。
     */
    public void clearNodeList() {
        // Returns before touching nextFromEventId or the activity set when there are no nodes, so
        // a chain with activities but no nodes keeps its activity set.
        if (isNodeEmpty()) return;
        nextFromEventId = "";
        activityHashCodeSet.clear();
        nodeLock.writeLock().lock();
        nodeList.clear();
        nodeLock.writeLock().unlock();
    }

    @Nullable
    public UcVisitNode getEndSecondNode() {
        // With fewer than two nodes there is no second-to-last node. With 3 nodes, idx below is 1.
        if (isNodeEmpty() || nodeList.size() < 2) {
            return null;
        }
        nodeLock.readLock().lock();
        int idx = nodeList.size() - 2;
        UcVisitNode node = idx >= 0 ? nodeList.get(idx) : null;
        nodeLock.readLock().unlock();
        return node;
    }

    /**
     * 获取最后一个Node
     */
    @Nullable
    public UcVisitNode getEndNode() {
        if (isNodeEmpty()) {
            return null;
        }
        nodeLock.readLock().lock();
        UcVisitNode node = null;
        int idx = nodeList.size() - 1;
        if (idx >= 0) {
            node = nodeList.get(idx);
        }
        nodeLock.readLock().unlock();
        return node;
    }

    /**
     * 获取访问链的长度
     */
    public int getNodeLength() {
        // Reads the size without the lock, and a null list counts as length 0.
        if (null == nodeList || nodeList.isEmpty()) {
            return 0;
        }
        return nodeList.size();
    }

    /**
     * 判断访问链Node是否为空
     */
    public boolean isNodeEmpty() {
        return getNodeLength() == 0;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it bypass the lock.
     */
    public List<UcVisitNode> getNodeList() {
        return nodeList;
    }

    /**
     * 删除index
     *
     * @param index 要删除的节点位置
     */
    public void removeNode(int index) {
        nodeLock.writeLock().lock();
        // An index at or past the current size leaves the list unchanged.
        if (nodeList.size() > index) {
            nodeList.remove(index);
        }
        nodeLock.writeLock().unlock();
    }

    @Deprecated
    public String getStatisticNodeListString() {
        return getStatisticNodeListString(false);
    }

    /**
     * 获取统计用的node list。
     *
     * @param isZipped 是否使用统计用的Gson
     * @return node list的json，出错时为空串
     */
    public String getStatisticNodeListString(boolean isZipped) {
        // The read lock is held across serialization, so no node is added or removed in the middle
        // of an export.
        nodeLock.readLock().lock();//读锁
        Gson gson = null;
        // isZipped selects the statistic Gson configuration instead of the normal one. Both come
        // from UcVisitGsonUtil.
        if (isZipped) {
            gson = UcVisitGsonUtil.createStatisticGson();
        } else {
            gson = UcVisitGsonUtil.createNormalGson();
        }
        String result = "";
        try {
            // If serialization fails, the message is logged and the empty string is returned.
            result = gson.toJson(getNodeList());
        } catch (Exception e) {
            UCLogUtil.e(e.getMessage());
        }
        nodeLock.readLock().unlock();//读锁
        return result;
    }

}
