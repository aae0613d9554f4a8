package com.heytap.msp.sdk.agent;

import com.heytap.msp.sdk.base.AbsSdkAgent;

/**
 * Auth Agent
 */
public class AuthSdkAgent extends AbsSdkAgent {
}
