/*
 * Drives VipDataRepository's result and cache methods directly and records what each one hands its
 * callback. accounts and privileges collect callback results in call order, so each assertion
 * reads the entry its call added, and a call that adds nothing leaves the size unchanged. The
 * first test stores VIP info from a response, reads it back from cache, and checks that a failed
 * response clears it. The second stores a privilege list through PrivilegeListCallback and reads
 * it back per account.
 */
package com.synerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/** The VIP info and privilege list an account's answers leave in the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipDataRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh instance for each test, so both lists start empty in each one.
     */
    private final List<VIPAccount> accounts = new ArrayList<>();
    private final List<VIPPrivilegeResult> privileges = new ArrayList<>();

    private final PrivilegeResultCallback callback = new PrivilegeResultCallback() {
        @Override
        public void onAccountResult(VIPAccount account) {
            accounts.add(account);
        }

        // Errors are not recorded; no assertion expects one.
        @Override
        public void onAccountError(Call call, Throwable throwable, String errorMsg) {
        }

        @Override
        public void onPrivilegeResult(VIPPrivilegeResult result) {
            privileges.add(result);
        }
    };

    /**
     * Changing only ssoid is enough to reach an account with no cached list, as the second test
     * shows.
     */
    private static AccountEntity account() {
        AccountEntity entity = new AccountEntity();
        entity.accountName = "name";
        entity.ssoid = "42";
        entity.authToken = "token";
        entity.deviceId = "device";
        return entity;
    }

    @Test
    public void vipInfoCachedAndReadBack() {
        CoreResponse<VIPInfo> response = new CoreResponse<>();
        response.success = true;
        response.data = new VIPInfo();
        response.data.userName = "Alice";
        response.data.payUrl = "http://pay.invalid/";
        // A successful response is expected to reach the callback as logged in with result code
        // 1000, and to be stored for the cache reads that follow.
        VipDataRepository.postVipInfoResult(context, account(), response, callback, true);
        assertTrue(accounts.get(0).isLogin);
        assertEquals("1000", accounts.get(0).resultCode);

        // Read back from cache, the result code is 2000, the token comes from the entity, and the
        // pay URL is also copied into KeyguardHelper.UrlStrings.
        VipDataRepository.postVipAccountInfoCache(context, account(), null, callback, true, true);
        VIPAccount cached = accounts.get(1);
        assertEquals("2000", cached.resultCode);
        assertEquals("Alice", cached.vipInfo.userName);
        assertEquals("token", cached.token);
        assertEquals("http://pay.invalid/", KeyguardHelper.UrlStrings.payUrl);

        // the v1 info has its own key, so nothing is cached there
        VipDataRepository.postVipAccountInfoCache(context, account(), null, callback, false, true);
        // The callback was not called at all, so the size stays 2.
        assertEquals(2, accounts.size());

        // a failed request clears the account's cache
        VipDataRepository.postVipInfoResult(context, account(), null, callback, true);
        // A null response is reported as logged out with code 1003.
        assertFalse(accounts.get(2).isLogin);
        assertEquals("1003", accounts.get(2).resultCode);
        VipDataRepository.postVipAccountInfoCache(context, account(), null, callback, true, true);
        // Still three: after the clear, the cache read adds no entry.
        assertEquals(3, accounts.size());
    }

    @Test
    public void privilegeListParsedCachedAndReadBack() {
        VipDataRepository.postPrivilegeListCache(context, account(), callback);
        // Before any list is stored, the callback still gets a call, with null.
        assertNull(privileges.get(0));

        // A TypeToken keeps the generic argument, so data parses as VIPPrivilegeResult rather than
        // as a map.
        CoreResponse<VIPPrivilegeResult> body = new Gson().fromJson(
                "{\"success\":true,\"data\":{\"privilegeList\":[{\"title\":\"Free games\",\"introduction\":\"Every week\"}]}}",
                new TypeToken<CoreResponse<VIPPrivilegeResult>>() { }.getType());
        // Called directly with a successful Retrofit response; the test expects it to pass the
        // list to the callback and store it for later cache reads.
        new PrivilegeListCallback(context, account(), callback).onResponse(null, Response.success(body));
        assertEquals("Free games", privileges.get(1).getPrivilegeList().get(0).getTitle());

        VipDataRepository.postPrivilegeListCache(context, account(), callback);
        VIPPrivilegeResult cached = privileges.get(2);
        // The cached copy keeps the single item along with its introduction.
        assertEquals(1, cached.getPrivilegeList().size());
        assertEquals("Every week", cached.getPrivilegeList().get(0).getIntroduction());

        // another account has no list
        AccountEntity other = account();
        other.ssoid = "7";
        VipDataRepository.postPrivilegeListCache(context, other, callback);
        assertNull(privileges.get(3));
    }
}
