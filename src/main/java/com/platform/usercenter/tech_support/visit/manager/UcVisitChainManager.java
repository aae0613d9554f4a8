/*
 * Keeps the list of visit chains handed in by the session manager and lets callers create, find,
 * update and trim them. A chain is found by its random int id, by its request package, or by an
 * activity hash code stored in its hash set. addNode and updateNode append or edit page nodes on a
 * chain, hand over the chain's pending nextFromEventId, and may fold an H5 page into the previous
 * container node instead of appending it. The list is held by reference, so every change here is
 * part of the session that printLog serializes. Node-list iteration and the trim-to-last rewrite
 * take the chain's read/write lock.
 */
package com.platform.usercenter.tech_support.visit.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.UcVisitManager;
import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.List;
import java.util.UUID;

/**
 * 功能描述: UcVisitChain 管理类
 */
public class UcVisitChainManager {

    /**
     * Held by reference, not copied, so chains added here appear in the list given to the
     * constructor; the lookups handle a null or empty list by returning null or the not-found
     * value, but generateChain and addChain add to it directly.
     */
    public List<UcVisitChain> chainList;

    public UcVisitChainManager(List<UcVisitChain> chainList) {
        this.chainList = chainList;
    }

    /**
     * 新增一个路由链
     *
     * @param reqPkg 路由链包名
     * @return 新增的路由链
     */
    public UcVisitChain generateChain(String reqPkg) {
        // A null or empty package falls back to the default package, so the chain is filed under
        // that name.
        if (TextUtils.isEmpty(reqPkg)) {
            reqPkg = UcVisitConstant.getPkgDefault();
        }
        UcVisitChain ucVisitChain = new UcVisitChain();
        // The id is the hash of a random UUID, so it can be any int value, negative ones included.
        ucVisitChain.chainId = UUID.randomUUID().hashCode();
        ucVisitChain.reqPkg = reqPkg;
        // Appended even when a chain for the same package already exists; generateChainIfNeed is
        // the variant that checks first.
        chainList.add(ucVisitChain);
        return ucVisitChain;
    }

    /**
     * 如果需要时，新增一个路由链
     *
     * @param reqPkg 路由链包名
     * @return 新增的路由链
     */
    public UcVisitChain generateChainIfNeed(String reqPkg) {
        if (TextUtils.isEmpty(reqPkg)) {
            reqPkg = UcVisitConstant.getPkgDefault();
        }
        UcVisitChain ucVisitChain = null;
        // When a chain for this package already exists nothing is created and null is returned,
        // which callers read as keeping the current chain.
        if (!checkReqPkgExist(reqPkg)) {
            // 如果 reqPkg 不是默认包名时，创建
            if (!reqPkg.equals(UcVisitConstant.getPkgDefault())) {
                ucVisitChain = generateChain(reqPkg);
            }
            // 如果 reqPkg 是默认包名，并且 chainList 为空时，创建
            if (reqPkg.equals(UcVisitConstant.getPkgDefault()) && chainList.isEmpty()) {
                ucVisitChain = generateChain(reqPkg);
            }
        }
        return ucVisitChain;
    }

    /**
     * 生成一个 chainId
     *
     * @return chainId
     */
    public int generateChainId() {
        // Same random-UUID hash as generateChain; addChain uses it to replace negative ids.
        return UUID.randomUUID().hashCode();
    }

    /**
     * 维护 activity hashCode 列表
     *
     * @param chainId      路由链 id
     * @param hashActivity activity hashCode
     * @return 是否维护成功 true：成功 false：失败
     */
    public boolean addActivityHash(int chainId, int hashActivity) {
        // Fails for an id that matches no chain or for hash 0, the value the session manager
        // treats as no activity.
        UcVisitChain ucVisitChain = getChainById(chainId);
        if (ucVisitChain == null) {
            return false;
        }
        if (hashActivity == 0) {
            return false;
        }
        ucVisitChain.activityHashCodeSet.add(hashActivity);
        return true;
    }

    /**
     * 维护 Node 节点列表
     *
     * @param chainId 路由链 id
     * @param node    路由节点 {@link UcVisitNode}
     * @return 是否维护成功 true：成功 false：失败
     */
    public boolean addNode(int chainId, UcVisitNode node) {
        // Returns false for an unknown chain or a null node and leaves the chain untouched.
        UcVisitChain ucVisitChain = getChainById(chainId);
        if (ucVisitChain == null || node == null) {
            return false;
        }
        UcVisitNode lastNode = ucVisitChain.getEndNode();
        // 初始化节点的 node_id
        if (node != null) {
            // The id is assigned before the duplicate-page check, so even a node rejected below
            // carries a node_id; updateNode later finds nodes by this id.
            node.generateId();
        }
        //判断当前节点和上一个节点是否是同一个 native 页面
        if (lastNode != null
                && UcVisitNode.isSameHashCode(lastNode, node)
                && lastNode.isNativePage()
                && node.isNativePage()) {
            // Two consecutive native pages with the same hash code count as one page, so nothing
            // is appended and false is returned.
            return false;
        }
        //当 Node 节点列表达到最大值时，剔除 node
        UcVisitChainThresholdController.reduceIfNeed(ucVisitChain);
        // 复用路由链的事件源id
        if (TextUtils.isEmpty(node.fromEventId) && !TextUtils.isEmpty(ucVisitChain.nextFromEventId)) {
            // Runs after reduceIfNeed has trimmed the list, so there is room for the append; a
            // pending nextFromEventId set via updateChain goes to the first node without its own
            // source event id and is then cleared so no later node reuses it.
            node.fromEventId = ucVisitChain.nextFromEventId;
            ucVisitChain.nextFromEventId = "";
        }
        // h5 网页不新增,进行信息的修改
        if (!node.isNativePage() && lastNode != null && lastNode.isH5Container() && !lastNode.isPidUrl()) {
            // Node信息通过 H5 的信息来完成
            resetNodeByH5Info(lastNode, node);
        } else {
            // A non-native node that follows an H5 container node whose isPidUrl() is false is
            // merged into that container node; in every other case, including an empty chain, it
            // is appended.
            ucVisitChain.addNode(node);
        }
        // 维护 activity hashCode 列表
        if (node.hashCode != 0) {
            // Recorded even when the node was merged, so checkActivityExist can still map this
            // activity to the chain.
            ucVisitChain.activityHashCodeSet.add(node.hashCode);
        }
        if (UcVisitManager.getInstance().debug()) {
            // printLog also requires isOpenLog, so debug alone prints nothing.
            printLog();
        }
        return true;
    }

    /**
     * 更新 Node 新的页面数据
     *
     * @param lastNode target Node
     * @param newNode  new Node
     */
    private void resetNodeByH5Info(UcVisitNode lastNode, UcVisitNode newNode) {
        // Copies only non-empty sid, pid and fromEventId and a non-zero stayTime, so blank fields
        // in the new node never erase what the container node already holds.
        if (lastNode == null || newNode == null) {
            return;
        }
        if (!TextUtils.isEmpty(newNode.sid)) {
            lastNode.sid = newNode.sid;
        }
        if (!TextUtils.isEmpty(newNode.pid)) {
            lastNode.pid = newNode.pid;
        }
        if (!TextUtils.isEmpty(newNode.fromEventId)) {
            lastNode.fromEventId = newNode.fromEventId;
        }
        if (newNode.stayTime != 0) {
            lastNode.stayTime = newNode.stayTime;
        }
    }

    /**
     * 通过 chainId 获取 chain
     *
     * @param chainId
     * @return
     */
    public UcVisitChain getChainById(int chainId) {
        // Linear scan returning the first chain with a matching id.
        if (chainList != null && !chainList.isEmpty()) {
            for (UcVisitChain ucVisitChain : chainList) {
                if (chainId == ucVisitChain.chainId) {
                    return ucVisitChain;
                }
            }
        }
        return null;
    }

    /**
     * 通过包名获取 chain
     *
     * @param reqPkg
     * @return
     */
    public UcVisitChain getChainByPkg(String reqPkg) {
        // Returns the earliest matching chain, so when generateChain made several chains for one
        // package only the first is found.
        if (reqPkg != null && chainList != null && !chainList.isEmpty()) {
            for (UcVisitChain ucVisitChain : chainList) {
                if (reqPkg.equals(ucVisitChain.reqPkg)) {
                    return ucVisitChain;
                }
            }
        }
        return null;
    }

    /**
     * 根据 activity hashcode 查找 chainId
     *
     * @param activityHashCode activity hashCode
     * @return chainId  或 ACTIVITY_HASH_CODE_NOT_EXIST
     */
    public int checkActivityExist(Integer activityHashCode) {
        if (chainList != null && !chainList.isEmpty()) {
            for (UcVisitChain ucVisitChain : chainList) {
                // The earliest chain whose hash set holds the code wins if the code sits in more
                // than one chain.
                if (ucVisitChain.activityHashCodeSet.contains(activityHashCode)) {
                    return ucVisitChain.chainId;
                }
            }
        }
        return UcVisitConstant.ACTIVITY_HASH_CODE_NOT_EXIST;
    }

    /**
     * 添加路由链条
     *
     * @param chain 路由链条
     */
    public void addChain(UcVisitChain chain) {
        // Only negative ids are replaced; zero or a positive id is kept as given, even one another
        // chain already uses.
        if (chain.chainId < 0) {
            chain.chainId = generateChainId();
        }
        chainList.add(chain);
    }

    /**
     * 更新路由链条的一些信息
     *
     * @param newChain 新链条（仅链条的非数组信息更新）
     */
    public void updateChain(UcVisitChain newChain) {
        if (newChain == null) {
            return;
        }
        // An unknown id is ignored, and newChain's node list and hash set are never copied.
        UcVisitChain oldChain = getChainById(newChain.chainId);
        if (oldChain == null) {
            return;
        }
        if (!TextUtils.isEmpty(newChain.reqPkg)) {
            oldChain.reqPkg = newChain.reqPkg;
        }
        // Copied even when empty, so passing an empty value drops a pending source event id; a
        // non-empty one is consumed by the next addNode or updateNode.
        oldChain.nextFromEventId = newChain.nextFromEventId;
    }

    /**
     * 更新 Node 节点数据
     *
     * @param chainId
     * @param node
     * @return
     */
    public boolean updateNode(int chainId, UcVisitNode node) {
        if (node == null) {
            return false;
        }
        UcVisitChain ucVisitChain = getChainById(chainId);
        if (ucVisitChain == null) {
            return false;
        }
        // Matched by the node_id assigned in addNode, so the argument must carry that id.
        UcVisitNode oldNode = findNodeById(chainId, node.node_id);
        if (oldNode == null) {
            return false;
        }
        // Overwritten unconditionally, unlike resetNodeByH5Info, so empty values here do erase the
        // old ones.
        oldNode.sid = node.sid;
        oldNode.pid = node.pid;

        // 事件id ,处理逻辑需要额外处理,优先复用 Chain 的 nextFromEventId
        if (TextUtils.isEmpty(node.fromEventId) && !TextUtils.isEmpty(ucVisitChain.nextFromEventId)) {
            // The chain's pending event id is used only when the update carries none; otherwise
            // the update's own id is stored.
            oldNode.fromEventId = ucVisitChain.nextFromEventId;
            ucVisitChain.nextFromEventId = "";
        } else {
            oldNode.fromEventId = node.fromEventId;
        }
        oldNode.stayTime = node.stayTime;
        // printLog still needs both debug and isOpenLog, so isOpenLog alone prints nothing.
        if (UcVisitManager.getInstance().debug() || UcVisitManager.getInstance().isOpenLog()) {
            printLog();
        }
        return true;
    }

    //通过 nodeId 查询对应节点
    private UcVisitNode findNodeById(int chainId, int node_id) {
        UcVisitChain ucVisitChain = getChainById(chainId);
        if (ucVisitChain == null || ucVisitChain.isNodeEmpty()) {
            return null;
        }
        // The read lock guards iteration against writers such as clearNodeListButEndByPkg, and is
        // released on both the found and the not-found path.
        ucVisitChain.getNodeLock().readLock().lock();
        for (UcVisitNode node : ucVisitChain.getNodeList()) {
            if (node.node_id == node_id) {
                ucVisitChain.getNodeLock().readLock().unlock();
                return node;
            }
        }
        ucVisitChain.getNodeLock().readLock().unlock();
        return null;
    }

    /**
     * 检查包名是否已存在，如果存在返回 true;不存在则返回 false
     *
     * @param reqPkg
     * @return
     */
    private boolean checkReqPkgExist(String reqPkg) {
        // An empty package is reported as absent.
        if (chainList != null && !chainList.isEmpty() && !TextUtils.isEmpty(reqPkg)) {
            for (UcVisitChain ucVisitChain : chainList) {
                if (reqPkg.equals(ucVisitChain.reqPkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取最末尾节点
     *
     * @param chainId
     * @return 最末尾节点
     */
    public UcVisitNode getEndNode(int chainId) {
        // Null for an empty list or unknown id; otherwise the chain's own last node.
        if (chainList != null && !chainList.isEmpty()) {
            UcVisitChain ucVisitChain = getChainById(chainId);
            if (ucVisitChain == null) {
                return null;
            }
            return ucVisitChain.getEndNode();
        }
        return null;
    }

    /**
     * 获取倒数第二个节点
     *
     * @param chainId
     * @return 倒数第二个节点
     */
    public UcVisitNode getEndSecondNode(int chainId) {
        if (chainList != null && !chainList.isEmpty()) {
            UcVisitChain ucVisitChain = getChainById(chainId);
            if (ucVisitChain == null) {
                return null;
            }
            return ucVisitChain.getEndSecondNode();
        }
        return null;
    }

    /**
     * 寻找一个节点的上一个Node的pid，逆向遍历查询.
     *
     * @param ucVisitChain 路由链
     * @param endNode      当前的Node
     * @return preNode
     */
    public String getFromPagePid(UcVisitChain ucVisitChain, UcVisitNode endNode) {
        if (ucVisitChain == null || ucVisitChain.isNodeEmpty() || endNode == null) {
            return "";
        }
        ucVisitChain.getNodeLock().readLock().lock();
        // Walks from the end; once endNode's id is seen at index i, the step at i-1 returns that
        // node's pid, e.g. ids [7, 9, 4] with endNode 4 return node 9's pid, while an endNode that
        // is first or absent gives "".
        int lenght = ucVisitChain.getNodeLength();
        int nodeIndex = -1;
        for (int index = lenght - 1; index >= 0; index--) {
            UcVisitNode node = ucVisitChain.getNodeList().get(index);
            if (node.node_id == endNode.node_id) {
                nodeIndex = index;
            }
            if (nodeIndex != -1 && nodeIndex - 1 == index) {
                ucVisitChain.getNodeLock().readLock().unlock();
                return node.pid;
            }
        }
        ucVisitChain.getNodeLock().readLock().unlock();
        return "";
    }

    /**
     * 清空所有路由链条的节点数组信息
     */
    public void clearAllNodeList() {
        // Empties each chain's nodes but keeps the chains themselves, their ids and hash sets.
        UCLogUtil.d(UcVisitConstant.LOG_TAG + "visit clearAllNodeList");
        if (chainList != null && !chainList.isEmpty()) {
            for (UcVisitChain ucVisitChain : chainList) {
                ucVisitChain.clearNodeList();
            }
        }
    }

    /**
     * Clears every chain whose reqPkg equals pkg, not just the first; reqPkg is the receiver of
     * equals, so pkg may be null.
     */
    public void clearNodeListByPkg(String pkg) {
        UCLogUtil.d(UcVisitConstant.LOG_TAG + "visit clearNodeListByPkg reqPkg:" + pkg);
        if (chainList != null && !chainList.isEmpty()) {
            for (UcVisitChain ucVisitChain : chainList) {
                if (ucVisitChain.reqPkg.equals(pkg)) {
                    if (!ucVisitChain.isNodeEmpty()) {
                        ucVisitChain.clearNodeList();
                    }
                }
            }
        }
    }

    /**
     * 清空指定包名的节点数组（除去最后一个节点）
     *
     * @param reqPkg
     */
    public void clearNodeListButEndByPkg(String reqPkg) {
        UCLogUtil.d(UcVisitConstant.LOG_TAG + "visit clearNodeListButEndByPkg reqPkg:" + reqPkg);
        if (chainList != null && !chainList.isEmpty()) {
            for (UcVisitChain ucVisitChain : chainList) {
                if (ucVisitChain.reqPkg.equals(reqPkg) && !ucVisitChain.isNodeEmpty()) {
                    // The write lock is taken before reading the last node and held across the
                    // clear and re-add, so no reader sees the chain empty in between; e.g. nodes
                    // [A, B, C] become [C].
                    ucVisitChain.getNodeLock().writeLock().lock();
                    UcVisitNode node = ucVisitChain.getNodeList().get(ucVisitChain.getNodeLength() - 1);
                    ucVisitChain.clearNodeList();
                    ucVisitChain.addNode(node);
                    ucVisitChain.getNodeLock().writeLock().unlock();
                }
            }
        }
    }

    /**
     * Serializes the whole session from UcVisitManager with Gson, not only this manager's chains,
     * and only when both debug and isOpenLog are on.
     */
    private void printLog() {
        if (UcVisitManager.getInstance().debug() && UcVisitManager.getInstance().isOpenLog()) {
            UCLogUtil.i(UcVisitConstant.LOG_TAG + "------------UC VISIT START------------------");
            UCLogUtil.i(UcVisitConstant.LOG_TAG + new Gson().toJson(UcVisitManager.getInstance().getSessionManager().getSession()));
            UCLogUtil.i(UcVisitConstant.LOG_TAG + "------------UC VISIT END------------------");
        }
    }
}
