/*
 * Drives the shared real-name manager through three queries, and the test delivers each network
 * reply by hand. The config captures every request and its callback instead of sending them. The
 * test then reads the request body and URL, answers through the stored callback and runs the main
 * looper so the result reaches the caller. The replies go failure, success, failure: the first
 * failure has nothing to fall back on, and the third must repeat the status the success confirmed.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.realName.RealNameDto;
import com.heytap.instant.game.web.proto.realName.RealNameReq;
import com.nearme.network.request.PostRequest;
import com.nearme.transaction.MainThreadTransactionCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The real-name check: a query the server does not answer falls back to the last confirmed status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealNameManagerTest {

    @Test
    public void anUnansweredQueryIsNotRealNamedUnlessConfirmedBefore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<PostRequest> sent = new ArrayList<>();
        List<MainThreadTransactionCallback> listeners = new ArrayList<>();
        RealNameManager manager = RealNameManager.getInstance();
        manager.init(context, new RealNameManager.RealNameConfig() {
            @Override
            public String getAppId() {
                // The URL expected below begins with this value, followed by the fixed path.
                return "base";
            }

            @Override
            public String getAccountId() {
                return "42";
            }

            @Override
            public String getSign(String data) {
                // Signing returns its input unchanged, so the test needs no real key.
                return data;
            }

            @Override
            public void sendRequest(PostRequest request, MainThreadTransactionCallback callBack) {
                sent.add(request);
                listeners.add(callBack);
            }

            @Override
            public String getToken() {
                return "com.example.game";
            }
        });
        // The manager comes from getInstance, so a status confirmed by an earlier use could
        // remain. Clearing it first lets the first failure answer false.
        manager.clearCache();
        List<String> answers = new ArrayList<>();
        // Each answer is recorded as success, realNamed, adult and age joined by spaces, the form
        // the assertions compare.
        RealNameRequest.RealNameCallback callback = (success, code, errCode, errMsg, realNamed, adult, age, country) ->
                answers.add(success + " " + realNamed + " " + adult + " " + age);

        // the query carries the user's token that the caller hands in, not the game's package
        manager.queryRealName(context, "token-1", callback);
        assertEquals("token-1", ((RealNameReq) ((RealNameRequest) sent.get(0)).getRequestObj()).getToken());
        assertEquals("base/aegis/realName/hasAuth", sent.get(0).getUrl());
        listeners.get(0).onTransactionFailed(0, 0, 500, "no server");
        // The result is posted to the main looper, and idling it runs that task so answers holds
        // the entry before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false false false 0", answers.get(0));

        RealNameDto adult = new RealNameDto();
        // The DTO is filled by field name: authentication true, adult true and age 20, which the
        // callback reports as "true true true 20".
        setField(adult, "authentication", true);
        setField(adult, "adult", true);
        setField(adult, "age", 20);
        Response<RealNameDto> confirmed = new Response<>();
        confirmed.setCode(ResponseCode.SUCCESS.getCode());
        confirmed.setData(adult);
        manager.queryRealName(context, "token-1", callback);
        listeners.get(1).onTransactionSuccess(0, 0, 200, confirmed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true true true 20", answers.get(1));

        manager.queryRealName(context, "token-1", callback);
        listeners.get(2).onTransactionFailed(0, 0, 500, "no server");
        shadowOf(Looper.getMainLooper()).idle();
        // A failure after a confirmed query gives back the cached status, not the all-false answer
        // the first failure produced.
        assertEquals("true true true 20", answers.get(2));
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, so an inherited or
     * misspelt name throws NoSuchFieldException. setAccessible lets the test write a private
     * field.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
