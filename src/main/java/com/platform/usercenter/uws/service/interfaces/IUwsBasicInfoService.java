package com.platform.usercenter.uws.service.interfaces;

/**
 * The host app's facts the web pages ask for: client context and request headers.
 */
public interface IUwsBasicInfoService {
}
