/*
 * Holds the user profile fields handed over by the host app and answers the game's user-info
 * request through JNI with result code 0, 1 or 2. setUserInfo stores the fields, then success,
 * failure or cancel reports the outcome. success needs a stored user id and reports failure
 * without one.
 */
package com.nearme.instant.game;

import android.os.Bundle;

import org.elrarix.lib.ElrarixHelper;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandle implements InstantGameHandle.GameUserInfoHandle {
    private static String TAG = "am";
    private String userId, avatarUrl, nickName, city, country, province;
    private int gender;
    private static int SUCCESS_CODE = 0;
    public static int FAILURE_CODE = 1;
    private static int CANCEL_CODE = 2;

    @Override
    public void setUserInfo(Bundle data) {
        // Null or missing strings keep the value from an earlier call, while gender is always
        // overwritten and defaults to 0 when absent.
        String userId = data.getString("rt_game_userinfo_user_id");
        String uRl = data.getString("rt_game_userinfo_avatar_url");
        String nickName = data.getString("rt_game_userinfo_nick_name");
        String city = data.getString("rt_game_userinfo_city");
        String country = data.getString("rt_game_userinfo_country");
        String province = data.getString("rt_game_userinfo_province");
        int gender = data.getInt("rt_game_userinfo_gender", 0);

        if (userId != null) {
            this.userId = userId;
        }
        if (uRl != null) {
            this.avatarUrl = uRl;
        }
        if (nickName != null) {
            this.nickName = nickName;
        }
        if (city != null) {
            this.city = city;
        }
        if (country != null) {
            this.country = country;
        }
        if (province != null) {
            this.province = province;
        }
        this.gender = gender;
    }

    @Override
    public final void success() {
        String userInfo = "";
        if (this.userId != null) {
            // Fields that are still null are left out, because JSONObject.put with a null value
            // removes the key.
            JSONObject json = new JSONObject();
            try {
                json.put("userID", this.userId);
                json.put("avatarUrl", this.avatarUrl);
                json.put("city", this.city);
                json.put("country", this.country);
                json.put("gender", this.gender);
                json.put("nickName", this.nickName);
                json.put("province", this.province);
            } catch (JSONException e) {
                e.printStackTrace();
                failure();
            }
            userInfo = json.toString();
            // Sent on the calling thread, whereas failure and cancel post their callbacks to the
            // GL thread.
            JNI.onGetUserInfo(SUCCESS_CODE, userInfo);
        } else {
            failure();
        }
    }

    @Override
    public final void failure() {
        this.callbackToGame("app response throw error");
    }

    private void callbackToGame(final String message) {
        // Needs an active Elrarix activity; the callback runs later on its GL thread with
        // FAILURE_CODE.
        ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JNI.onGetUserInfo(FAILURE_CODE, message);
            }
        });
    }

    @Override
    public final void cancel() {
        ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A cancellation carries an empty message.
                JNI.onGetUserInfo(CANCEL_CODE, "");
            }
        });
    }
}
