/*
 * Holds the fields that describe where an item sits for position statistics, mostly as strings.
 * Most getters replace an empty, "null" or dash-containing value with "0" and store that back, so
 * a getter call can change the object and what toString prints. equals and hashCode compare a
 * fixed subset of fields through those getters. StatReporter3.buildStatString joins the normalized
 * values with "-", and the dash check keeps separators out of the values.
 */
package app.instant;

import android.text.TextUtils;

/**
 * 位置统计数据
 */
public class StatPositionData {
    /**
     * No getter normalization applies here; a null page id stays null in equals, hashCode and the
     * built string.
     */
    private String pageId;
    /**
     * 模块标识
     */
    private String moduleId;
    private String versionId;

    private String rankId;

    private String positionInParent;

    private String rankPosition;

    /**
     * 时间戳
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());

    /**
     * 来源标识
     */
    private String srcKey = "0";


    /**
     * ods——id
     */
    private String odsId;
    /**
     * appid
     */
    private String appId;

    /**
     * 关联应用appid
     */
    private String relativeAppId;

    /**
     * 卡片code
     */
    private String cardCode;

    /**
     * Has no setter and is assigned only in getTraceId, so that getter always returns "0".
     */
    private String traceId;

    /**
     * 目标标识
     */
    private String targetId;

    private String posInCard;

    /**
     * 视频id
     */
    private String videoId;

    /**
     * 实验ID
     */
    private String experimentId;

    /**
     * Has no setter, so type stays 1 and adds the same value to every equals and hashCode.
     */
    private int type = 1;

    // 以下 getter 在值无效时回填 "0"
    public String getCardCode() {
        // The replacement is stored; e.g. after setCardCode("12-3"), getCardCode returns "0" and
        // cardCode itself now holds "0".
        if (isInvalid(cardCode)) {
            cardCode = "0";
        }
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getTraceId() {
        if (isInvalid(traceId)) {
            traceId = "0";
        }
        return traceId;
    }

    public String getTargetId() {
        if (isInvalid(targetId)) {
            targetId = "0";
        }
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getExperimentId() {
        if (isInvalid(experimentId)) {
            experimentId = "0";
        }
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }


    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Returns the raw value, possibly null, unlike most getters here.
     */
    public String getPageId() {
        return pageId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        if (isInvalid(versionId)) {
            versionId = "0";
        }
        return versionId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankId() {
        if (isInvalid(rankId)) {
            rankId = "0";
        }
        return rankId;
    }

    public void setRankPosition(String rankPosition) {
        this.rankPosition = rankPosition;
    }

    public String getRankPosition() {
        if (isInvalid(rankPosition)) {
            rankPosition = "0";
        }
        return rankPosition;
    }

    public void setPositionInParent(String positionInParent) {
        this.positionInParent = positionInParent;
    }

    public String getPositionInParent() {
        if (isInvalid(positionInParent)) {
            positionInParent = "0";
        }
        return positionInParent;
    }

    public String getTimestamp() {
        // Fixed in milliseconds when the object is created; there is no setter.
        return timestamp;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    public String getSrcKey() {
        // srcKey starts as "0", so only a setter call with an invalid value triggers the
        // replacement.
        if (isInvalid(srcKey)) {
            srcKey = "0";
        }
        return srcKey;
    }

    public String getOdsId() {
        if (isInvalid(odsId)) {
            odsId = "0";
        }
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public String getAppId() {
        // Null becomes "0" without being stored; unlike the other getters, an empty, "null" or
        // dashed app id is returned as is.
        return appId == null ? "0" : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    // 空、"null" 或含 "-" 的值视为无效
    private boolean isInvalid(String val) {
        // TextUtils.isEmpty covers both null and "", and the "null" check matches only that exact
        // lowercase text.
        return TextUtils.isEmpty(val) || val.equals("null") || val.contains("-");
    }

    public int getType() {
        return type;
    }

    public String getRelativeAppId() {
        // Returned raw; buildStatString appends the text "null" when it is unset.
        return relativeAppId;
    }

    public void setRelativeAppId(String relativeAppId) {
        this.relativeAppId = relativeAppId;
    }


    /**
     * Compares type, pageId, moduleId, versionId, rankId, positionInParent, rankPosition, appId
     * and srcKey, and ignores timestamp and the other fields. Going through the getters makes a
     * rank id of "" equal to one of "a-b", and writes "0" into the invalid fields of both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StatPositionData that = (StatPositionData) o;

        if (getType() != that.getType()) {
            return false;
        }

        if (getPageId() != null ? !getPageId().equals(that.getPageId()) : that.getPageId() != null) {
            return false;
        }
        if (getModuleId() != null ? !getModuleId().equals(that.getModuleId()) : that.getModuleId() != null) {
            return false;
        }
        if (getVersionId() != null ? !getVersionId().equals(that.getVersionId()) : that.getVersionId() != null) {
            return false;
        }
        if (getRankId() != null ? !getRankId().equals(that.getRankId()) : that.getRankId() != null) {
            return false;
        }
        if (getPositionInParent() != null ? !getPositionInParent().equals(that.getPositionInParent()) : that.getPositionInParent() != null) {
            return false;
        }
        if (getRankPosition() != null ? !getRankPosition().equals(that.getRankPosition()) : that.getRankPosition() != null) {
            return false;
        }
        // getAppId never returns null, so no null branch is needed.
        if (!getAppId().equals(that.getAppId())) {
            return false;
        }

        return getSrcKey() != null ? getSrcKey().equals(that.getSrcKey()) : that.getSrcKey() == null;
    }


    /**
     * Uses the same fields and getters as equals, so objects equal under equals get the same hash.
     */
    @Override
    public int hashCode() {
        int result = getPageId() != null ? getPageId().hashCode() : 0;
        result = 31 * result + (getModuleId() != null ? getModuleId().hashCode() : 0);
        result = 31 * result + (getVersionId() != null ? getVersionId().hashCode() : 0);
        result = 31 * result + (getRankId() != null ? getRankId().hashCode() : 0);
        result = 31 * result + (getPositionInParent() != null ? getPositionInParent().hashCode() : 0);
        result = 31 * result + (getRankPosition() != null ? getRankPosition().hashCode() : 0);
        result = 31 * result + (getSrcKey() != null ? getSrcKey().hashCode() : 0);
        result = 31 * result + getAppId().hashCode();
        result = 31 * result + getType();
        return result;
    }

    /**
     * Reads fields directly, so it shows null or raw values until a getter has normalized them.
     */
    @Override
    public String toString() {
        return "StatPositionData{" +
                "pageId='" + pageId + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", versionId='" + versionId + '\'' +
                ", rankId='" + rankId + '\'' +
                ", positionInParent='" + positionInParent + '\'' +
                ", rankPosition='" + rankPosition + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", srcKey='" + srcKey + '\'' +
                ", odsId='" + odsId + '\'' +
                ", appid='" + appId + '\'' +
                ", relativeAppId='" + relativeAppId + '\'' +
                ", cardCode='" + cardCode + '\'' +
                ", traceId='" + traceId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", posInCard='" + posInCard + '\'' +
                ", videoId='" + videoId + '\'' +
                ", experimentId='" + experimentId + '\'' +
                ", type=" + type +
                '}';
    }
}
