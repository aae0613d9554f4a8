/*
 * Asks the server to delete the token by sending an HTTP DELETE with an empty JSON body to the
 * tourist-login URL built from that token. The call goes through OkHttp asynchronously, so revoke
 * returns before any answer arrives. The outcome, a failure message or the response text, is shown
 * as a toast.
 */
package app.instant;

import android.content.Context;

import com.nearme.play.sdk.common.URLConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 注销Token
 */
public class TokenRevoker {
    private String token;

    public TokenRevoker(String token) {
        this.token = token;
    }

    public void revoke(Context context) {
        // Each call to revoke builds its own OkHttpClient.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), "");
        Request request = new Request.Builder()
                .url(URLConfig.getTouristLoginUrlWithImei(token))
                .delete(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The toast text includes the call and the exception.
                ToastUtil2.show("失败:" + call + ", e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                String rsp = "";
                try {
                    // If the body cannot be read, rsp stays "" and the toast still appears.
                    byte[] bytes = body.bytes();
                    rsp = new String(bytes, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil2.show("rsp:" + rsp);
            }
        });
    }
}
