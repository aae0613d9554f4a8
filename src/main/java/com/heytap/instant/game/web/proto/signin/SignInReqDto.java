/*
 * Request that adds a user token, at protostuff tag 1, to the fields inherited from BaseReq.
 */
package com.heytap.instant.game.web.proto.signin;

import com.heytap.instant.game.web.proto.BaseReq;

import io.protostuff.Tag;

/**
 * <p>Description  : SignInReqDto.</p>
 */
public class SignInReqDto extends BaseReq {

    /**
     * 用户token
     */
    @Tag(1)
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignContent() {
        // Only the token goes into this string, not any inherited BaseReq field; a null token
        // gives "token=".
        return "token=" + (token == null ? "" : token);
    }

    @Override
    public String toString() {
        return "SignInReqDto{" +
                "token='" + token + '\'' +
                "} " + super.toString();
    }
}
