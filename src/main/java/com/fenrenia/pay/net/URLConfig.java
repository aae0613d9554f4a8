/*
 * Holds the endpoints for creating and querying orders as static strings. A static initializer
 * fills them for Normal mode, and useTestMode can replace them. The getters return copies of
 * whichever mode was applied last.
 */
package com.fenrenia.pay.net;

/**
 * 用于配置平台的url地址
 */
public class URLConfig {

    public enum UrlMode {
        Normal, Test, InnerTest
    }

    private static String orderUrl;
    private static String queryUrl;
    private static String host;

    static {
        // Runs when the class loads, so the getters never return null.
        setUrlMode(UrlMode.Normal);
    }

    private static void setUrlMode(UrlMode mode) {
        // Only Test gets separate handling. Normal and InnerTest both take the else branch.
        if (mode == UrlMode.Test) {
            host = "pay-test.example";
            orderUrl = String.format("http://%s/jits/pay/v1/orderByOrderNo", host);
            queryUrl = String.format("http://%s/jits/pay/v1/queryOrderStatus", host);
        } else{
            String oversea = "pay-api.example";

            host = oversea;

            // The "pay.server.url" setting (README) points the pay calls at another server.
            String server = System.getProperty("pay.server.url", "https://" + host);
            // The paths are appended straight to the server string, so the value of the property
            // supplies the scheme and host.
            orderUrl = server + "/jits/pay/v1/orderByOrderNo";
            queryUrl = server + "/jits/pay/v1/queryOrderStatus";
        }
    }

    /**
     * Test mode uses plain http and ignores the pay.server.url property, and nothing in this class
     * switches back to Normal.
     */
    public static void useTestMode() {
        setUrlMode(UrlMode.Test);
    }

    /**
     * 用于请求创建订单
     */
    public static String getOrderUrl() {
        // The StringBuilder round trip returns a new String equal to orderUrl.
        return new StringBuilder(orderUrl).toString();
    }

    /**
     * 用于查询订单的请求地址
     */
    public static String getQueryUrl() {
        return new StringBuilder(queryUrl).toString();
    }
}
