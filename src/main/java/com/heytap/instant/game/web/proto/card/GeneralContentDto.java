/*
 * Holds the fields every content card shares (style type, title, page ods id, highlight text,
 * picture url and gif JSON, lower-left mark, experiment item id) as a protostuff message under
 * tags 1 to 8. It is a plain holder with getters and setters and no checks. The single-game,
 * multi-game and topic content classes in this package extend it and add their own fields.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * Subclasses in this package number their own fields from 101. That keeps them clear of tags 1 to
 * 8 used here, since protostuff writes inherited and declared fields into one message.
 */
public class GeneralContentDto {

	/** 样式类型 */
	@Tag(1)
	private Integer resourceType;

	/** 标题 */
	@Tag(2)
	private String title;

	/** 页面ods标识 */
	@Tag(3)
	private String odsId;

	/** 精华语 */
	@Tag(4)
	private String explicitWords;

	/** 图片地址 */
	@Tag(5)
	private String picUrl;

	/** 图片地址Json 用于gif */
	@Tag(6)
	private String picJson;

	/** 图片左下角角标，Lottie或者文字 */
	@Tag(7)
	private String leftLowerMark;

	/** 内容实验id */
	@Tag(8)
	private String expItemId;

	public Integer getResourceType() {
		return resourceType;
	}

	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOdsId() {
		return odsId;
	}

	public void setOdsId(String odsId) {
		this.odsId = odsId;
	}

	public String getExplicitWords() {
		return explicitWords;
	}

	public void setExplicitWords(String explicitWords) {
		this.explicitWords = explicitWords;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLeftLowerMark() {
		return leftLowerMark;
	}

	public void setLeftLowerMark(String leftLowerMark) {
		this.leftLowerMark = leftLowerMark;
	}

	public String getPicJson() {
		return picJson;
	}

	public void setPicJson(String picJson) {
		this.picJson = picJson;
	}

	/**
	 * Joins the fields into one line and wraps String values in single quotes, so an empty title
	 * still shows as ''. An unset field prints as the word null.
	 */
	@Override
	public String toString() {
		return "GeneralContentDto{" +
				"resourceType=" + resourceType +
				", title='" + title + '\'' +
				", odsId='" + odsId + '\'' +
				", explicitWords='" + explicitWords + '\'' +
				", picUrl='" + picUrl + '\'' +
				", picJson='" + picJson + '\'' +
				", leftLowerMark='" + leftLowerMark + '\'' +
				'}';
	}

	public String getExpItemId() {
		return expItemId;
	}

	public void setExpItemId(String expItemId) {
		this.expItemId = expItemId;
	}
}
