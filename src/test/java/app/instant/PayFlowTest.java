/*
 * Drives PayManager2 with a login handler that always refuses, and checks three cases. A null
 * context gives a parameter error, a refused login gives a login error, and a repeat call for the
 * same game within a second is dropped. It then calls PayPresenter.startPay directly with an order
 * and expects the failure code 5003, with no pay app installed in the test environment. Every
 * outcome is appended to one list, so positions follow the order of the calls.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.fenrenia.pay.callback.ILoginCallback;
import com.fenrenia.pay.callback.PayErrorCallback;
import com.fenrenia.pay.callback.PaySuccessCallback;
import com.fenrenia.pay.entity.PayError;
import com.fenrenia.pay.entity.PayInfo;
import com.nearme.common.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pay flow: login, order, then the pay app; with no sign-in or no pay app it ends unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayFlowTest {

    @Test
    public void aPaymentWithoutSignInOrPayAppEndsUnpaid() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        List<String> results = new ArrayList<>();
        // Each error is recorded as the PayError's string form followed by its code.
        PayErrorCallback callback = new PayErrorCallback() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                results.add("paid");
            }

            @Override
            public void onPayError(PayError error, int code) {
                results.add(error + " " + code);
            }
        };
        // the sign-in refuses, as the account stand-in does with nobody signed in
        PayLoginHandler refusingLogin = new PayLoginHandler() {
            @Override
            public void startLogin(Context ctx, PayInfo payInfo, ILoginCallback loginCallback) {
                loginCallback.onLoginFailed(ctx, payInfo);
            }

            @Override
            public String getLoginToken() {
                return null;
            }
        };
        PayManager2 payManager = new PayManager2.Builder().setCallback(callback).setLoginHandler(refusingLogin).build();

        // A null context fails first, with "ParamsError 1", before any login is tried.
        payManager.pay(null, "game", new PayInfo());
        // With a context the login runs, and its refusal is recorded as "LoginError 0".
        payManager.pay(context, "game", new PayInfo());
        // a second call within a second is dropped
        payManager.pay(context, "game", new PayInfo());
        assertEquals(List.of("ParamsError 1", "LoginError 0"), results);
        // After these calls, payRecords holds TRUE under the game name "game".
        assertEquals(Boolean.TRUE, payManager.payRecords.get("game"));

        // an order that reaches the pay step fails with no pay app installed
        PayInfo order = new PayInfo();
        order.setOrderNo("order-1");
        // A PayReporter built with null is enough for startPay to reach its failure callback.
        new PayPresenter(new PayReporter(null)).startPay(context, order, new PaySuccessCallback() {
            @Override
            public void onPayFailed(Context ctx, PayInfo payInfo) {
                results.add("failed " + payInfo.getCode());
            }

            @Override
            public void onPaySuccess(PayInfo payInfo) {
                results.add("paid");
            }
        });
        // Index 2 because the two PayManager2 results come first; the code is read from the
        // PayInfo handed to onPayFailed.
        assertEquals("failed 5003", results.get(2));
        assertFalse(results.contains("paid"));
    }
}
