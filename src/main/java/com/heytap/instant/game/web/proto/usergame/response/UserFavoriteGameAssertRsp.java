/*
 * Answers with two flags under protostuff tags 1 and 2: whether the game is a user favorite, and
 * whether it was removed. Both read false when absent.
 */
package com.heytap.instant.game.web.proto.usergame.response;

import io.protostuff.Tag;

public class UserFavoriteGameAssertRsp {
    @Tag(1)
    private boolean userFavoriteGame;

    /**
     * 游戏已下架
     */
    @Tag(2)
    private boolean removed;

    public boolean isUserFavoriteGame() {
        return userFavoriteGame;
    }

    public boolean isRemoved() {
        return removed;
    }
}
