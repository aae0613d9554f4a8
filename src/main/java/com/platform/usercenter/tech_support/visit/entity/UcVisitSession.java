package com.platform.usercenter.tech_support.visit.entity;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tech_support.visit.UcVisitConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * One visit session: its id, how long it has lasted, its chains and the chain in the foreground.
 */
@Keep
public class UcVisitSession {

    public String sessionId;
    public int stayTime;
    public int resumeChainId = UcVisitConstant.NOT_EXIST;
    public List<UcVisitChain> chainList = new ArrayList<>();
}
