/*
 * Holds two server base addresses and builds each endpoint address by appending a fixed path to
 * one of them. The static block selects live mode at class load. setMode and switchToTestOne swap
 * both bases together: addresses built afterwards use the new bases, while strings already
 * returned keep the old ones. In live mode, each base can be overridden through a JVM system
 * property and otherwise falls back to a built-in default.
 */
package com.nearme.play.sdk.common;

public class URLConfig {

    private static String baseUrl;
    private static String instantUrl;

    /**
     * The field is public and writable, but assigning it directly does not change the bases; only
     * applyMode updates the mode and both bases together.
     */
    public static UrlMode mode = UrlMode.Normal;

    static {
        ///设置mode
        applyMode(UrlMode.Normal);
    }

    private static void applyMode(UrlMode urlMode) {
        mode = urlMode;
        // Inner test and both test modes point at test hosts; any other mode, including Normal,
        // uses the live settings.
        if (urlMode == UrlMode.InnerTest) {
            baseUrl = "http://172.17.161.175:11140";
            instantUrl = "http://gateway-test.example";
        } else if (urlMode == UrlMode.Test_One || urlMode == UrlMode.Test_Two) {
            baseUrl = "http://platform-test.example";
            instantUrl = "http://gateway-test.example";
        } else {
            // System.getProperty returns its second argument when the property is unset, so an
            // override must be set before this class loads or before the next mode change.
            baseUrl = System.getProperty("platform.base.url", "https://platform-api.example");
            instantUrl = System.getProperty("platform.instant.url", "https://gateway-api.example");
        }
    }

    public static String getBaseUrl(){
        return baseUrl;
    }

    public static void switchToTestOne() {
        applyMode(UrlMode.Test_One);
    }

    public static void setMode(UrlMode urlMode) {
        applyMode(urlMode);
    }

    public static String getStandAloneLoginUrl() {
        return baseUrl
                + "/instant-game-platform"
                + "/login/standAloneG";
    }

    public static String getPlatUserLoginUrl() {
        return baseUrl
                + "/instant-game-platform"
                + "/login/platUser";
    }

    public static String getTouristLoginUrl() {
        return baseUrl
                + "/instant-game-platform"
                + "/login/tourist";
    }

    /**
     * The argument is appended unencoded as the orderNo query value, so it must already be
     * URL-safe.
     */
    public static String getPayResultUrl(String instPlatCode){
        return baseUrl
                + "/instant-game-open"
                + "/pay/result"
                + "?orderNo=" + instPlatCode;
    }
    /**
     * Appends the imei unencoded as a query value, followed by a fixed key parameter; a null imei
     * becomes the text null.
     */
    public static String getTouristLoginUrlWithImei(String imei) {
        return baseUrl
                + "/instant-game-platform"
                + "/login/tourist"
                + "?imei=" + imei
                + "&key=TOURIST_KEY_PLACEHOLDER";
    }

    public static String getEventReportUrl() {
        return baseUrl
                + "/user-task/v1/event/report";
    }

    public static String getQuitGuideQueryUrl() {
        return baseUrl
                + "/gamelist"
                + "/quit/guide/query";
    }

    public static String getQuitGuideForceUrl() {
        return baseUrl
                + "/gamelist"
                + "/quit/guide/recommend/force";
    }

    public static String getConfigUrl() {
        return baseUrl
                + "/instant-game-platform"
                + "/config/v1";
    }

    public static String getPreventAddictionUrl() {
        return baseUrl + "/aegis/config/prevent/addiction/get";
    }

    public static String getAdConfigUrl() {
        return baseUrl
                + "/gamelist"
                + "/common/config/engine/getAdConfig";
    }

    public static String getInstantTaskUrl() {
        return baseUrl
                + "/user-task/v1/task/instant";
    }

    /**
     * Endpoints under /jits are built on the instant base and the rest on the platform base, so a
     * mode change moves both groups at once.
     */
    public static String getAgoraTokenUrl() {
        return instantUrl
                + "/jits/agora/getAgoraToken";
    }

    public static String getBattleUserInfoUrl() {
        return baseUrl + "/im/apk/friends/query/battleUserInfo";
    }

    public static String getAddFriendUrl() {
        return baseUrl + "/im/apk/friends/apply/addFriend";
    }

    public static String getPopupUrl() {
        return instantUrl + "/jits/popup/getPopup";
    }

    public static String getPopupSubscribeUrl() {
        return instantUrl + "/jits/popup/subscribe";
    }

    public static String getOvoiceTokenUrl() {
        return instantUrl + "/jits/ovoice/by/token";
    }

    public static String getOvoiceCpUrl() {
        return instantUrl + "/jits/ovoice/by/cp";
    }

    public static String getWelfarePopupUrl() {
        return baseUrl + "/activity/welfare/grant/reward/popup";
    }

    public static String getBuoyUrl() {
        return baseUrl + "/gamelist/common/engine/buoy";
    }

    public static String getCardBuoyUrl() {
        return baseUrl + "/gamelist/card/instant/buoy";
    }

    public static String getVoucherDisplayUrl() {
        return baseUrl + "/user/apk/voucher/displayInfoByPkg";
    }

    /**
     * The result ends in a question mark, so callers append query parameters directly.
     */
    public static String getCreateIconUrl() {
        return instantUrl + "/jits/auth/createIcon?";
    }

    public static String getSnippetQueryUrl() {
        return baseUrl + "/snippet/query";
    }

    public static String getVipInfoUrl() {
        return baseUrl + "/user/apk/vip/info/query";
    }

    public static String getShortcutQueryUrl() {
        return baseUrl + "/aegis/shortcut/query";
    }

    public static String getAuthTokenQueryUrl() {
        return instantUrl + "/jits/auth/apk/query/token";
    }

    /**
     * Only InnerTest, Test_One and Test_Two change the hosts, and Test_Two uses the same hosts as
     * Test_One.
     */
    public enum UrlMode{
        Normal,//live环境
        Test_One,//test环境
        Test_Two,
        InnerTest,//内部环境
    }

}
