/*
 * Pairs one user's UserInfoDtoP with its IMBasicInfo in a single protostuff message under tags 1
 * and 2. Both are object references that stay null until set, and the accessors hand them through
 * without copying.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.IMBasicInfo;
import com.heytap.game.instant.platform.proto.common.UserInfoDtoP;

import io.protostuff.Tag;

public class FriendInfoRsp {

    @Tag(1)
    private UserInfoDtoP userInfoDto;
    @Tag(2)
    private IMBasicInfo imBasicInfo;

    @Override
    public String toString() {
        return "FriendInfoRsp{" +
                "userInfoDto=" + userInfoDto +
                ", imBasicInfo=" + imBasicInfo +
                '}';
    }

    public IMBasicInfo getImBasicInfo() {
        return imBasicInfo;
    }

    public void setImBasicInfo(IMBasicInfo imBasicInfo) {
        this.imBasicInfo = imBasicInfo;
    }

    public UserInfoDtoP getUserInfoDto() {
        return userInfoDto;
    }

    public void setUserInfoDto(UserInfoDtoP userInfoDto) {
        this.userInfoDto = userInfoDto;
    }
}
