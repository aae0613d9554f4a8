package com.heytap.usercenter.accountsdk.helper;

/**
 * The account SDK's name for the user-center Base64 helper.
 */
public class Base64Helper extends com.platform.usercenter.tools.algorithm.Base64Helper {
}
