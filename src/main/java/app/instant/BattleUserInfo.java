/*
 * Profile data read by BattleUserHeadInfoDialog. status drives its friend button and is private
 * with accessors; the other data are public fields.
 */
package app.instant;

import com.heytap.game.instant.platform.proto.battle.BattleUserInfoRsp;

public class BattleUserInfo {
    public String uid;
    public String avatarUrl;
    private int status;
    public String nickname;
    public String gender;
    public String tag;
    public String intro;
    public String remark;
    public String signature;
    public String note;

    public BattleUserInfoCallback callback;

    /**
     * Returns null for null input. Fields are not copied by name: signature goes to intro,
     * birthday to tag, zodiac to remark, location to signature and ownerId to note. status is
     * always 0, which sends the dialog to its stored-apply-time check.
     */
    public static BattleUserInfo fromProto(BattleJsonModels.JsonInstantGamePlayer rsp) {
        if (rsp == null) {
            return null;
        }
        BattleUserInfo touristResultInfo = new BattleUserInfo();
        touristResultInfo.uid = rsp.instanceId;
        touristResultInfo.avatarUrl = rsp.avatarUrl;
        touristResultInfo.status = 0;
        touristResultInfo.nickname = rsp.playerName;
        touristResultInfo.gender = rsp.sex;
        touristResultInfo.intro = rsp.signature;
        touristResultInfo.tag = rsp.birthday;
        touristResultInfo.remark = rsp.zodiac;
        touristResultInfo.signature = rsp.location;
        touristResultInfo.note = rsp.ownerId;
        return touristResultInfo;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public interface BattleUserInfoCallback {
        void onUserInfo(BattleUserInfoRsp userInfo);
    }
}
