/*
 * Enumerates request scenes, each carrying a numeric id, a dotted string name and a Chinese
 * description, with a lookup from id to constant.
 */
package com.heytap.instant.game.web.proto.gamelist.enums;

public enum RequestSceneEnum {

    /**
     * 默认场景
     */
    DEFAULT(0,"default","默认场景"),
    /**
     * 随机玩
     */
    RANDOM_PLAY(1,"random.play","随机玩"),
    /**
     * 快速返回
     */
    QUICK_RETURN(2,"quick.return","快速返回"),
    /**
     * 卡片加桌
     */
    CARD_ADD_DESKTOP(3,"card.add.desktop","卡片加桌");

    private int sceneId;

    private String name;

    private String desc;

    RequestSceneEnum(int sceneId, String name, String desc) {
        this.sceneId = sceneId;
        this.name = name;
        this.desc = desc;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Walks values() in declaration order and returns the match, so ids 0 to 3 map to DEFAULT
     * through CARD_ADD_DESKTOP. Any other id, such as -1 or 4, returns null rather than falling
     * back to DEFAULT, so callers must handle null.
     */
    public static RequestSceneEnum getSceneBySceneId(int sceneId) {
        RequestSceneEnum [] requestSceneEnums = RequestSceneEnum.values();
        for (RequestSceneEnum temp : requestSceneEnums) {
            if (temp.getSceneId() == sceneId) {
                return temp;
            }
        }

        return null;
    }
}
