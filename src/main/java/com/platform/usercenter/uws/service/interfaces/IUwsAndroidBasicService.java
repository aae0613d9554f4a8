package com.platform.usercenter.uws.service.interfaces;

/**
 * The host app's device services for the web pages: permissions, clipboard, preferences and the like.
 */
public interface IUwsAndroidBasicService {
}
