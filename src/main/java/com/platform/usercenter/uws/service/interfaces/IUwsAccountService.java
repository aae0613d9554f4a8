package com.platform.usercenter.uws.service.interfaces;

/**
 * The host app's account side of the web pages: sign-in state, token and the sign-in page.
 */
public interface IUwsAccountService {
}
