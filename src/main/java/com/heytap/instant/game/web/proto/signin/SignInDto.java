/*
 * Carries one user's sign-in record as a protostuff message with an id, user id, signed flag,
 * time, date, award and award count. The @Tag numbers 1 to 7 fix each field's wire slot, so
 * renumbering or reusing one breaks reading data already written. The fields are reached only
 * through plain getters and setters with no validation, and toString renders all seven for
 * logging.
 */
package com.heytap.instant.game.web.proto.signin;

import io.protostuff.Tag;

/**
 * <p>Description  : SignInDto.</p>
 */
public class SignInDto {
    /**
     * 标识
     */
    @Tag(1)
    private Long id;

    /**
     * 用户id
     */
    @Tag(2)
    private String uid;

    /**
     * 签到状态  true:已签  false:未签
     */
    @Tag(3)
    private boolean signIn;

    /**
     * 签到时间
     */
    @Tag(4)
    private Long signinTime;

    /**
     * 签到日期
     */
    @Tag(5)
    private String signinDate;

    /**
     * 奖励
     */
    @Tag(6)
    private String award;

    /**
     * 奖励数量
     */
    @Tag(7)
    private Long awardCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * signIn is a primitive boolean, so an unset value reads as false (not signed) rather than
     * null, unlike the boxed Long fields here.
     */
    public boolean isSignIn() {
        return signIn;
    }

    public void setSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public Long getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(Long signinTime) {
        this.signinTime = signinTime;
    }

    public String getSigninDate() {
        return signinDate;
    }

    public void setSigninDate(String signinDate) {
        this.signinDate = signinDate;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public Long getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(Long awardCount) {
        this.awardCount = awardCount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null fields print as the text null; no
        // field is masked, so uid appears in full in this output.
        return "SignInDto{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", signIn=" + signIn +
                ", signinTime=" + signinTime +
                ", signinDate='" + signinDate + '\'' +
                ", award='" + award + '\'' +
                ", awardCount=" + awardCount +
                '}';
    }
}
