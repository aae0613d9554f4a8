/*
 * Mutable record of one network attempt, whose fields are filled by callers. toLogString flattens
 * it into a single $$-separated line, and reportRequest joins several such lines with && into the
 * detail field of a report.
 */
package com.nearme.network.monitor;

import android.text.TextUtils;

/**
 * 网络请求详情日志项目
 */
public class NetMonitorItem {
    public int type; // 请求类型
    public String domain; // 请求域名
    public String ip; // Server端的IP地址
    public String method; // 请求的方法名
    public String protocol; // 使用的协议
    public String proxy; // 代理服务器地址
    public String netType; // 请求的网络类型
    public int netStatus;  // 网络状态
    public long dnsCost; // 耗费在DNS解析上的时间
    public long startTime; // 开始时间
    public long endTime; // 结束时间
    public int statusCode; // 状态码
    public String errorMsg; // 错误信息
    public long sendBytes; // 发送字节
    public long recvBytes; // 接收字节
    public String apn; // 运营商信息
    public int retryCount; // 重试次数
    public String cipherSuite; // 密码套件信息
    public String tlsVersion; // TLS版本信息
    public long connectCost; // 消耗在TCP CONNECT上的时间
    public long firstPacketCost; // 获得首包的时间
    public long totalCost; // 总的请求耗时
    /**
     * toLogString does not write this field, so it never reaches the report.
     */
    public String sourceTag; // 来源标记

    public int responseCode; // 返回码
    public String redirectUrl; // 重定向的URL地址
    public String serverIp; // 服务器IP地址
    public String localIp; // 本地IP地址
    public long requestSize; // 请求体大小
    public long responseSize; // 响应体大小
    public String contentType; // 响应返回的Content-Type
    public long waitCost; // 获取线程池、链接池等线程池资源花了多长时间
    public int errorCode; // 错误码
    public String errorDetail; // 错误详细
    /**
     * Starts at -1 rather than 0, so an unset value shows as -1 in the record. connectedTime below
     * does the same.
     */
    public long firstByteTime = -1; // 从发送完包到拿到返回头的第一个字节的总耗时
    public long connectedTime = -1; // Connect建连成功的时间

    public long sslCost; // SSL耗时
    public int dnsRetry; // DNS重试次数
    public String dnsDetail; // 解析耗时的域名
    public int isCache = 0; // 是否命中本地缓存
    public int quality; // 网络质量
    public String extraInfo; // 扩展信息

    /**
     * Emits the constant 2 followed by the fields in a fixed order, so a value's meaning comes
     * only from its position. Null strings print as null. proxy is reduced to 1 or 0 depending on
     * whether it is non-empty, so the proxy address itself is left out.
     */
    public String toLogString() {
        return "2" +
              "$$" + type +
              "$$" + domain +
              "$$" + ip +
              "$$" + (!TextUtils.isEmpty(proxy) ? 1 : 0) +
              "$$" + netType +
              "$$" + netStatus +
              "$$" + method +
              "$$" + protocol +
              "$$" + dnsCost +
              "$$" + cipherSuite +
              "$$" + tlsVersion +
              "$$" + connectCost +
              "$$" + sendBytes +
              "$$" + recvBytes +
              "$$" + statusCode +
              "$$" + errorMsg +
              "$$" + firstPacketCost +
              "$$" + totalCost +
              "$$" + retryCount +
              "$$" + apn +
              "$$" + startTime +
              "$$" + endTime +
              "$$" + responseCode +
              "$$" + redirectUrl +
              "$$" + serverIp +
              "$$" + localIp +
              "$$" + requestSize +
              "$$" + responseSize +
              "$$" + contentType +
              "$$" + waitCost +
              "$$" + errorCode +
              "$$" + errorDetail +
              "$$" + firstByteTime +
              "$$" + sslCost +
              "$$" + dnsRetry +
              "$$" + dnsDetail +
              "$$" + connectedTime +
              "$$" + quality +
              "$$" + isCache +
              "$$" + extraInfo;
    }
}
