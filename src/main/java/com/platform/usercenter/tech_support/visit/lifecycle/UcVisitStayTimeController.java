/*
 * Measures time spent on native pages. A resume records a start time keyed by the node's hashCode
 * field. A pause adds the elapsed milliseconds to that node's stayTime and drops both map entries.
 */
package com.platform.usercenter.tech_support.visit.lifecycle;

import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class UcVisitStayTimeController {

    private Map<Integer, UcVisitNode> nodeMap = new HashMap<>();
    private Map<Integer, Long> resumeTimeMap = new HashMap<>();

    public void onResumePage(UcVisitNode node) {
        if (node.isNativePage()) {
            nodeMap.put(node.hashCode, node);
            // A second resume with the same hash overwrites the earlier start time.
            resumeTimeMap.put(node.hashCode, System.nanoTime());
        }
    }

    public void onPausePage(int hashCode) {
        Long resumeTime = resumeTimeMap.get(hashCode);
        if (null == resumeTime) {
            //没有记录resume时间，不处理
            return;
        }
        long currTime = System.nanoTime();
        long ns = currTime - resumeTime;
        // Example: 2,500,000,000 ns elapsed gives 2500 ms.
        long ms = ns / 1000000L;
        UcVisitNode node = nodeMap.get(hashCode);
        if (null != node) {
            node.stayTime += Integer.parseInt(String.valueOf(ms));
        }
        nodeMap.remove(hashCode);
        resumeTimeMap.remove(hashCode);
    }

}
