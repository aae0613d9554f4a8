/*
 * Handles visit-tracking requests from hybrid pages. Each method reads its parameters from a
 * JSONObject and forwards them to the UcVisitAgent singleton, which holds sessions, chains and
 * nodes per product. When no chain id is supplied, the agent's current chain id for the product is
 * used.
 */
package com.platform.usercenter.tech_support.visit.util;

import com.google.gson.Gson;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;
import com.platform.usercenter.tech_support.visit.entity.UcVisitSession;
import com.platform.usercenter.tools.log.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UcVisitHybridHelper {

    public static String OPERATE_VISIT_NODE = "operateVisitNode";
    public static String GET_SESSION_INFO = "getVisitSessionInfo";
    public static String PRODUCT_VIP = "vip";
    public static String OPERATE_VISIT_CHAIN = "operateVisitChain";

    public static final String TAG = "UcVisitHybridHelper";

    public static JSONObject getVisitSession(int product, JSONObject paramsObj) {
        String extraData = null;
        // A missing params object is treated as an empty type, so the session lookup still runs.
        if (paramsObj != null) {
            extraData = paramsObj.optString("type");
        } else {
            extraData = "";
        }
        UcVisitSession session = UcVisitAgent.getInstance().getSessionInfo(product, extraData);
        if (session != null) {
            JSONObject object = new JSONObject();
            try {
                Gson gson = new Gson();
                // The session is stored as a JSON string under the key session, not as a nested
                // object, so callers must parse it a second time; a null session gives a null
                // result.
                object.put("session", gson.toJson(session));
            } catch (JSONException e) {
                UCLogUtil.e(TAG, e);
            }
            return object;
        }
        return null;
    }

    public static void operateVisitChain(int product, JSONObject paramsObj) {
        // paramsObj must be non-null. A chainId of -1, or none at all, means the product's current
        // chain is used.
        int nodeID = paramsObj.optInt("chainId", -1);
        String type = paramsObj.optString("type");
        String reqPkg = paramsObj.optString("reqPkg");
        String nextFromEventId = paramsObj.optString("nextFromEventId");


        UcVisitChain chain = new UcVisitChain();
        chain.reqPkg = reqPkg;
        chain.nextFromEventId = nextFromEventId;
        if (nodeID == -1) {
            chain.chainId = UcVisitAgent.getInstance().getChainId(product);
        } else {
            chain.chainId = nodeID;
        }

        // Only the exact type add creates a chain; any other value, including a missing type read
        // as an empty string, updates one.
        if ("add".equals(type)) {
            UcVisitAgent.getInstance().addChain(chain);
        } else {
            UcVisitAgent.getInstance().updateChain(chain);
        }
    }


    public static void operateVisitNode(int product, JSONObject paramsObj) {
        int nodeID = paramsObj.optInt("chainId", -1);
        int visitNodeID = paramsObj.optInt("nodeId", -1);
        String sid = paramsObj.optString("sid");
        String pid = paramsObj.optString("pid");
        String fromEventId = paramsObj.optString("fromEventId");
        int stayTime = paramsObj.optInt("stayTime", 0);

        UcVisitNode node = new UcVisitNode();
        node.node_id = visitNodeID;
        node.sid = sid;
        node.pid = pid;
        node.fromEventId = fromEventId;
        node.stayTime = stayTime;
        // Unlike operateVisitChain, any negative chainId falls back to the current chain, not just
        // -1.
        if (nodeID < 0) {
            nodeID = UcVisitAgent.getInstance().getChainId(product);
        }
        // A positive nodeId updates the existing node; 0, or an absent nodeId read as -1, adds a
        // new one.
        if (visitNodeID > 0) {
            UcVisitAgent.getInstance().updateNode(nodeID, node);
        } else {
            UcVisitAgent.getInstance().addNode(nodeID, node);
        }
    }
}
