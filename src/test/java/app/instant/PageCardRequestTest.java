/*
 * Calls PageCardRequest.request with an empty or null game id or token and records every callback
 * as a string. Each call must fail at once, before any URL is built, with -1 for type, id and code
 * and a reason text. No success callback is expected. The list is compared right after the calls,
 * with no looper idled, so the failures must be delivered synchronously.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.transaction.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The floating panel's card request refuses, without sending, when the game id or token is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageCardRequestTest {

    @Test
    public void missingGameIdOrTokenFailsAtOnceWithoutUrl() {
        List<String> failures = new ArrayList<>();
        // A success is recorded too, so an unexpected success breaks the list comparison instead
        // of passing silently.
        RequestCallback<Response<PageDto<BaseCardDto>>> callback =
                new RequestCallback<Response<PageDto<BaseCardDto>>>() {
                    @Override
                    public void onTransactionSuccess(int type, int id, int code,
                            Response<PageDto<BaseCardDto>> result) {
                        failures.add("success");
                    }

                    @Override
                    public void onTransactionFailed(int type, int id, int code, Object reason) {
                        failures.add(type + "," + id + "," + code + " " + reason);
                    }
                };

        PageCardRequest noGame = new PageCardRequest("", "token");
        noGame.request(callback);
        // The URL is still null, showing the request stopped before building one.
        assertNull(noGame.getUrl());
        // The game id is checked first, so with both missing the game id is reported.
        new PageCardRequest(null, null).request(callback);
        // A non-empty game id with an empty token reaches the token check.
        PageCardRequest noToken = new PageCardRequest("game1", "");
        noToken.request(callback);
        assertNull(noToken.getUrl());

        List<String> expected = new ArrayList<>();
        expected.add("-1,-1,-1 no game id");
        expected.add("-1,-1,-1 no game id");
        expected.add("-1,-1,-1 no token");
        // List equality checks both order and count: exactly one callback per request call.
        assertEquals(expected, failures);
    }
}
