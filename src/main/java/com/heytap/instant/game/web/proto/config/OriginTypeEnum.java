/*
 * Groups entry-point codes by type. Each constant pairs a type string, shared by all constants in
 * its group, with a code string. The enum offers no lookup, so callers compare these strings
 * themselves. A type can cover several codes, and code 24 appears under two different types, so a
 * code alone does not always identify one constant.
 */
package com.heytap.instant.game.web.proto.config;

/**
 * @Description 统计enginerVerCode
 */
public enum OriginTypeEnum {
    /**
     * ////////////////////////////oppo手机top位///////////////////////////////
     */
    ORIGIN_A("1","2"),
    /**
     * ORIGIN_B and ORIGIN_B_THREE share type 1 with ORIGIN_A; constants in the same group differ
     * only by code.
     */
    ORIGIN_B("1","33"),
    ORIGIN_B_THREE("1","6676"),

    /**
     * ////////////////////////////华为手机top位///////////////////////////////
     */
    OOIGIN_C("2","6770"),

    /**
     * ////////////////////////////其他应用商店top位///////////////////////////////
     */
    OOIGIN_N("2","9"),

    /**
     * ////////////////////////////详情推荐top位///////////////////////////////
     */
    OOIGIN_D("3","16"),
    OOIGIN_D_TWO("3","9149"),

    /**
     * ////////////////////////////闪屏广告///////////////////////////////
     */
    OOIGIN_E("4","1"),
    OOIGIN_F("4","6681"),
    /**
     * OOIGIN_G sits under the same heading as OOIGIN_E and OOIGIN_F but carries type 5, not 4.
     */
    OOIGIN_G("5","6827"),

    /**
     * ////////////////////////////游戏中心即首页///////////////////////////////
     */
    OOIGIN_H("6","19"),

    /**
     * ////////////////////////////游戏分类入口///////////////////////////////
     */
    OOIGIN_I("7","29"),
    OOIGIN_I_TWO("7","6870"),

    /**
     * ////////////////////////////游戏中心次级顶部主页///////////////////////////////
     */
    OOIGIN_J("8","30"),
    OOIGIN_J_TWO("8","6661"),

    /**
     * ////////////////////////////游戏中心次级顶部列表页页///////////////////////////////
     */
    OOIGIN_K("9","36"),
    OOIGIN_K_TWO("9","37"),
    /**
     * Type 9 has three codes, as does type 1; every other type has one or two.
     */
    OOIGIN_K_THREE("9","6682"),

    /**
     * ////////////////////////////游戏中心轮播///////////////////////////////
     */
    OOIGIN_L("10","6671"),
    /**
     * Code 24 here, under type 10, is also used by OOIGIN_T under type 15. A search by code alone
     * cannot tell these two apart.
     */
    OOIGIN_M("10","24"),

    /**
     * ////////////////////////////游戏中心游戏tab///////////////////////////////
     */
    OOIGIN_O("11","20"),
    OOIGIN_P("11","21"),

    /**
     * ////////////////////////////游戏中心趣玩tab///////////////////////////////
     */
    OOIGIN_Q("12","26"),

    /**
     * ////////////////////////////分类按钮///////////////////////////////
     */
    OOIGIN_R("13","28"),

    /**
     * ////////////////////////////排行榜///////////////////////////////
     */
    OOIGIN_S("14","25"),

    /**
     * ////////////////////////////游戏榜单///////////////////////////////
     */
    OOIGIN_T("15","24"),

    /**
     * ////////////////////////////主页礼包///////////////////////////////
     */
    OOIGIN_V("16","23"),

    /**
     * ////////////////////////////我的游戏///////////////////////////////
     */
    OOIGIN_W("17","22"),
    /**
     * OOIGIN_W and OOIGIN_X both map to type 17, so a search by type alone matches two constants.
     */
    OOIGIN_X("17","27"),

    /**
     * ////////////////////////////搜索///////////////////////////////
     */
    OOIGIN_Y("18","14"),

    /**
     * ////////////////////////////ocdente///////////////////////////////
     */
    OOIGIN_OTHER_A("19","31"),

    /**
     * ////////////////////////////RPK安装包///////////////////////////////
     */
    OOIGIN_OTHER_B("20","32"),

    /**
     * ////////////////////////////游戏内广告///////////////////////////////
     */
    OOIGIN_OTHER_C("21","4"),

    /**
     * ////////////////////////////桌面图标允许///////////////////////////////
     */
    OOIGIN_OTHER_D("22","10"),

    /**
     * ////////////////////////////桌面图标///////////////////////////////
     */
    OOIGIN_OTHER_E("22","18"),

    /**
     * ////////////////////////////游戏分享///////////////////////////////
     */
    OOIGIN_OTHER_F("23","11");

    public String getType() {
        return type;
    }

    /**
     * The setters rewrite the constant's shared state for the whole JVM. Changing a type or code
     * here alters it for every user of that constant.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String type;
    private String code;

    /**
     * Runs once per constant when the enum class initializes, storing the strings exactly as given
     * without validation.
     */
    OriginTypeEnum(String type, String code) {
        this.type = type;
        this.code = code;
    }
}
