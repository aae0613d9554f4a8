/*
 * Describes the game table a client should join: a URL, a token and a table ID, all strings. It
 * travels nested as tag 1 of MatchResultDtoP.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class TableInfoDtoP {
    /**
     * URL
     */
    @Tag(1)
    private String url;

    /**
     * 令牌
     */
    @Tag(2)
    private String tableToken;

    /**
     * Like the other fields here, stays null until set, and no check ties it to the URL or token.
     */
    @Tag(3)
    private String tableID;

    @Override
    public String toString() {
        // The output includes the token value itself, so logged instances carry it verbatim.
        return "TableInfoDtoP{" +
                "url='" + url + '\'' +
                ", tableToken='" + tableToken + '\'' +
                ", tableID='" + tableID + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTableToken() {
        return tableToken;
    }

    public void setTableToken(String tableToken) {
        this.tableToken = tableToken;
    }

    public String getTableID() {
        return tableID;
    }

    public void setTableID(String tableID) {
        this.tableID = tableID;
    }
}
