/*
 * Describes one picture entry: image urls, a click action given as a type code plus a parameter,
 * optional game details, tags, corner markers and picture meta data. These come on top of the
 * fields inherited from BuryPointDto. Every field here is a boxed or reference value with a plain
 * getter and setter, so any of them may be null.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.instant.game.web.proto.cornerMarker.CornerMarkerDto;

import io.protostuff.Tag;

import java.util.List;

/**
 * Field tags run from 1 to 14 and then from 17 to 20. In protostuff the tag number, not the field
 * order, identifies a field on the wire. So a new field needs a number not yet in use, and an
 * existing number must keep its meaning.
 */
public class PictureDto extends BuryPointDto{
	
	@Tag(1)
	private String picUrl;
	
	/**
	 * A numeric action code that is read together with actionParam. No codes are defined or
	 * checked in this class.
	 */
	@Tag(2)
	private Integer actionType;
	
	@Tag(3)
	private String actionParam;
	
	@Tag(4)
	private String title;
	
	@Tag(5)
	private String gameName;
	
	@Tag(6)
	private String gameIcon;
	
	@Tag(7)
	private String des;
	
	/**
	 * A boxed Long, so null means the count was never set, which is different from zero.
	 */
	@Tag(8)
	private Long onlineCount;
	
	@Tag(9)
	private String odsId;

	@Tag(10)
	private String subTitle;

	/**
	 * The setter stores the caller's list itself without copying it, so later changes made through
	 * that reference show up here.
	 */
	@Tag(11)
	private List<GameTagDto> gameTags;

	/**
	 * 沉浸式图片
	 */
	@Tag(12)
	private String immersionPicUrl;

	@Tag(13)
	private String deliveryId;

	@Tag(14)
	private List<CornerMarkerDto> cornerMarkers;

	/**
	 * apk引导跳转
	 */
	@Tag(17)
	private String apkGuideJump;

	/**
	 *   背景基图url
	 */
	@Tag(18)
	private String basePic;

	/**
	 *   主体图url
	 */
	@Tag(19)
	private String mainBodyPic;

	/**
	 *   主体图meta块
	 */
	@Tag(20)
	private PictureMetaDto pictureMeta;

	public String getApkGuideJump() {
		return apkGuideJump;
	}

	public void setApkGuideJump(String apkGuideJump) {
		this.apkGuideJump = apkGuideJump;
	}

	public List<CornerMarkerDto> getCornerMarkers() {
		return cornerMarkers;
	}

	public void setCornerMarkers(List<CornerMarkerDto> cornerMarkers) {
		this.cornerMarkers = cornerMarkers;
	}

	public String getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}

	public String getImmersionPicUrl() {
		return immersionPicUrl;
	}

	public void setImmersionPicUrl(String immersionPicUrl) {
		this.immersionPicUrl = immersionPicUrl;
	}

	public List<GameTagDto> getGameTags() {
		return gameTags;
	}

	public void setGameTags(List<GameTagDto> gameTags) {
		this.gameTags = gameTags;
	}

	public String getSubTitle() {
		return subTitle;
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getOdsId() {
		return odsId;
	}

	public void setOdsId(String odsId) {
		this.odsId = odsId;
	}

	public Long getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(Long onlineCount) {
		this.onlineCount = onlineCount;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getActionParam() {
		return actionParam;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	public Integer getActionType() {
		return actionType;
	}

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public String getBasePic() {
		return basePic;
	}

	public void setBasePic(String basePic) {
		this.basePic = basePic;
	}

	public String getMainBodyPic() {
		return mainBodyPic;
	}

	public void setMainBodyPic(String mainBodyPic) {
		this.mainBodyPic = mainBodyPic;
	}

	public PictureMetaDto getPictureMeta() {
		return pictureMeta;
	}

	public void setPictureMeta(PictureMetaDto pictureMeta) {
		this.pictureMeta = pictureMeta;
	}

	/**
	 * Lists all eighteen fields declared in this class in tag order and quotes String values.
	 * Lists and nested objects print through their own toString, and inherited fields are not
	 * included.
	 */
	@Override
	public String toString() {
		return "PictureDto{" +
				"picUrl='" + picUrl + '\'' +
				", actionType=" + actionType +
				", actionParam='" + actionParam + '\'' +
				", title='" + title + '\'' +
				", gameName='" + gameName + '\'' +
				", gameIcon='" + gameIcon + '\'' +
				", des='" + des + '\'' +
				", onlineCount=" + onlineCount +
				", odsId='" + odsId + '\'' +
				", subTitle='" + subTitle + '\'' +
				", gameTags=" + gameTags +
				", immersionPicUrl='" + immersionPicUrl + '\'' +
				", deliveryId='" + deliveryId + '\'' +
				", cornerMarkers=" + cornerMarkers +
				", apkGuideJump='" + apkGuideJump + '\'' +
				", basePic='" + basePic + '\'' +
				", mainBodyPic='" + mainBodyPic + '\'' +
				", pictureMeta=" + pictureMeta +
				'}';
	}
}
