/*
 * Extends the shared content card for a topic with a jump type and parameter, a bottom guide text
 * and a list of game icons. These use protostuff tags 101 to 104, apart from the inherited tags 1
 * to 8.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * 专题的卡片内容dto
 */
public class TopicContentDto extends GeneralContentDto{
	
    /**
     * 跳转类型 0 url跳转 1专题id跳转
     */
    @Tag(101)
    private Integer actionType;

	/**
	 * 跳转参数
	 */
	@Tag(102)
	private String actionParam;
	
	/**
	 * 底部引导语
	 */
	@Tag(103)
	private String bottomColour;

	/**
	 * 游戏icon列表
	 */
	@Tag(104)
	private List<GameIconDto> gameIcons;

    /**
     * actionType selects whether actionParam is read as a url or as a topic id. The class stores
     * both without checking that they match.
     */
    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
		return actionParam;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	public String getBottomColour() {
		return bottomColour;
	}

	public void setBottomColour(String bottomColour) {
		this.bottomColour = bottomColour;
	}

	public List<GameIconDto> getGameIcons() {
		return gameIcons;
	}

	public void setGameIcons(List<GameIconDto> gameIcons) {
		this.gameIcons = gameIcons;
	}

	/**
	 * Prints only the four fields declared here, not the inherited ones.
	 */
	@Override
	public String toString() {
		return "TopicContentDto{" +
				"actionType=" + actionType +
				", actionParam='" + actionParam + '\'' +
				", bottomColour='" + bottomColour + '\'' +
				", gameIcons=" + gameIcons +
				'}';
	}
}
