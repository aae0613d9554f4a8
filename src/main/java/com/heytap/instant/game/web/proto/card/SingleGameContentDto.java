/*
 * Extends the shared content card with one game plus its binding state, a jump type and parameter,
 * and a task id. These use protostuff tags 101 to 105, apart from the inherited tags 1 to 8.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * 单游戏的卡片内容dto
 */
public class SingleGameContentDto extends GeneralContentDto{

	/**
	 * 是否已绑定 0否 1是
	 */
	@Tag(101)
	private Integer isBinding;
	
	/**
	 * 跳转类型 0引导绑定 1直接游戏
	 */
	@Tag(102)
	private Integer actionType;
	
	/**
	 * 跳转参数
	 * 引导绑定时，不需要跳转参数
	 * 直接游戏时，跳转签名
	 */
	@Tag(103)
	private String actionParam;
	
	/**
	 * 任务id 
	 */
	@Tag(104)
	private Long taskId;
	
	/**
	 * 游戏信息
	 */
	@Tag(105)
	private GameDto game;

	public Integer getIsBinding() {
		return isBinding;
	}

	public void setIsBinding(Integer isBinding) {
		this.isBinding = isBinding;
	}

	/**
	 * The jump type decides how actionParam is read. Nothing here ties the two together or checks
	 * that the code is 0 or 1.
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

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public GameDto getGame() {
		return game;
	}

	public void setGame(GameDto game) {
		this.game = game;
	}

	/**
	 * Prints only the fields declared in this class. The game prints through its own toString.
	 */
	@Override
	public String toString() {
		return "SingleGameContentDto{" +
				"isBinding=" + isBinding +
				", actionType=" + actionType +
				", actionParam='" + actionParam + '\'' +
				", taskId=" + taskId +
				", game=" + game +
				'}';
	}
}
