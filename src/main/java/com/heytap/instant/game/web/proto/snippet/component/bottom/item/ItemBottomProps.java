/*
 * Props for an item bottom component: the game shown, whether it is an online or test game, and
 * whether to show its download and jump info, at protostuff tags 101 to 103.
 */
package com.heytap.instant.game.web.proto.snippet.component.bottom.item;

import com.heytap.instant.game.web.proto.card.GameDto;
import com.heytap.instant.game.web.proto.snippet.component.bottom.BottomProps;

import io.protostuff.Tag;

/**
 * <p>Description  : ItemBottomProps.</p>
 *
 */
public class ItemBottomProps extends BottomProps {

    /**
     * 游戏在线状态  true:在线游戏  false:测试游戏
     */
    @Tag(102)
    private Boolean gameOnlineState;

    /**
     * 游戏信息实体类
     */
    @Tag(101)
    private GameDto gameDto;

    /**
     * @desc 是否展示游戏相关下载等/跳转信息
     */
    @Tag(103)
    private boolean showGameInfo = true;

    public Boolean getGameOnlineState() {
        return gameOnlineState;
    }

    public void setGameOnlineState(Boolean gameOnlineState) {
        this.gameOnlineState = gameOnlineState;
    }

    public GameDto getGameDto() {
        return gameDto;
    }

    public void setGameDto(GameDto gameDto) {
        this.gameDto = gameDto;
    }

    /**
     * showGameInfo starts as true, so a new instance shows game info until setShowGameInfo(false)
     * is called; gameOnlineState is a boxed Boolean and stays null until set.
     */
    public boolean isShowGameInfo() {
        return showGameInfo;
    }

    public void setShowGameInfo(boolean showGameInfo) {
        this.showGameInfo = showGameInfo;
    }
}
