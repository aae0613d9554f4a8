/*
 * Receives the result of DnsService.init; service is null whenever success is false.
 */
package com.heytap.httpdns.webkit.extension.api;

public interface InitCallback {
    void onInit(boolean success, DnsService service, String msg);
}
