/*
 * Checks, under Robolectric and without a server, the rules the SDK's calls rely on: request
 * signing, account storage, the local cache file, channel lookup, JSON answer parsing and amount
 * trimming. Each test works on the real helper classes with the application as context. The only
 * shared static touched is SdkConfig.accountSaveMode, which resetMode sets back to 0 after every
 * test so single-slot mode cannot leak into the next one.
 */
package com.dalnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.AppInfo;
import com.dalnevex.model.InitMsg;
import com.dalnevex.model.PagedResult;
import com.dalnevex.model.PaymentParams;
import com.dalnevex.model.Setting;
import com.dalnevex.net.JsonParser;
import com.dalnevex.utils.AccountStorage;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.utils.LocalDataFile;
import com.jl.sdk.common.FApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on, without a server. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The Robolectric application, used as the context for account storage and the cache file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetMode() {
        // Mode 0 is the multi-account mode the storage test starts from.
        SdkConfig.accountSaveMode = 0;
    }

    @Test
    public void signIsTheMd5OfTheValuesInKeyOrderThenTheKey() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The expected digest is fixed, so any change to how ChannelUtils orders or joins the
        // values and the key breaks this. The map is filled b first to show that insertion order
        // does not decide the result.
        assertEquals("264cfe8c5b8828c31eeec3bb2fdb85d0", ChannelUtils.signParams(params, "k"));
    }

    @Test
    public void accountStorageKeepsThreeNewestFirstOrOneInSingleSlotMode() {
        AccountStorage storage = new AccountStorage(context);
        storage.saveAccount("a", "pa", "1");
        storage.saveAccount("b", "pb", "2");
        storage.saveAccount("c", "pc", "3");
        storage.saveAccount("d", "pd", "4");
        // Four saves into three slots: the oldest, a, drops out, leaving d first and b last.
        List<HashMap<String, String>> list = storage.getAccountList();
        assertEquals(3, list.size());
        assertEquals("d", list.get(0).get("account"));
        assertEquals("pd", list.get(0).get("password"));
        assertEquals("b", list.get(2).get("account"));
        // Saving an account that is already stored moves it to the front with its new password
        // instead of adding a duplicate, so c comes first, then d.
        storage.saveAccount("c", "pc2", "3");
        assertEquals("c", storage.getAccountList().get(0).get("account"));
        assertEquals("pc2", storage.getAccountList().get(0).get("password"));
        assertEquals("d", storage.getAccountList().get(1).get("account"));

        // Clearing the preference file empties storage, and getAccountList then returns null
        // rather than an empty list.
        storage.clearPref("kyaccount_file_name");
        assertNull(storage.getAccountList());
        // In mode 1 only one slot is kept, so saving b replaces a.
        SdkConfig.accountSaveMode = 1;
        storage.saveAccount("a", "pa", "1");
        storage.saveAccount("b", "pb", "2");
        assertEquals(1, storage.getAccountList().size());
        assertEquals("b", storage.getAccountList().get(0).get("account"));
    }

    @Test
    public void accountsWrittenToTheCacheFileAreReadBack() {
        // At the start there is no cache file, so it reads as invalid.
        assertFalse(new LocalDataFile(context).isCacheValid());
        AccountStorage storage = new AccountStorage(context);
        storage.saveAccount("a", "pa", "1");
        storage.saveAccount("b", "pb", "2");
        // saveUserToSd writes the stored accounts into the file LocalDataFile reads, and not into
        // ky/ky under external storage.
        KYApi.saveUserToSd(context);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ky/ky").exists());
        LocalDataFile file = new LocalDataFile(context);
        assertTrue(file.isCacheValid());
        // Keys count up from user0 in newest-first order, and each value is the three saved fields
        // joined by colons.
        Map<String, String> map = file.readCacheAsMap();
        assertEquals("b:pb:2", map.get("user0"));
        assertEquals("a:pa:1", map.get("user1"));
    }

    @Test
    public void channelFallsBackToTheAssetsProperties() {
        // The test application is expected to report ky_default as its channel.
        assertEquals("ky_default", ChannelUtils.getChannel(context));
    }

    @Test
    public void parsesTheServersAnswerShapes() throws Exception {
        // Each answer has result, msg and data. The getters expose the data fields, for example
        // tuijianurl through getRecommendUrl and libaourl through getLibaoUrl.
        AppInfo login = JsonParser.parse("{\"result\":true,\"msg\":\"登录成功\",\"data\":{\"uid\":\"7\",\"uname\":\"ky1\","
                + "\"password\":\"123\",\"gametoken\":\"g\",\"time\":\"t\",\"valid\":\"v\",\"tuijianurl\":\"r\",\"libaourl\":\"l\"}}");
        assertTrue(login.isResult());
        assertEquals("7|ky1|123|g|t|v|r|l", login.getUid() + "|" + login.getUname() + "|" + login.getPassword() + "|"
                + login.getGametoken() + "|" + login.getTime() + "|" + login.getValid() + "|"
                + login.getRecommendUrl() + "|" + login.getLibaoUrl());
        // A refusal has no data object, yet parse still returns an AppInfo carrying result false
        // and the message.
        AppInfo refused = JsonParser.parse("{\"result\":false,\"msg\":\"账号已存在\"}");
        assertFalse(refused.isResult());
        assertEquals("账号已存在", refused.getMsg());

        PagedResult pay = JsonParser.parsePagedResult("{\"result\":true,\"msg\":\"\",\"data\":{\"balance\":50,"
                + "\"paylist\":[{\"name\":\"支付宝\",\"value\":\"alipaywap\"},{\"name\":\"平台币\",\"value\":\"platform\"}]}}");
        assertTrue(pay.isResult());
        // balance is the JSON number 50, but getBalance returns the string 50.
        assertEquals("50", pay.getBalance());
        assertEquals("platform", pay.getPayList().get(1).getValue());
        assertEquals("支付宝", pay.getPayList().get(0).getName());

        PaymentParams order = JsonParser.parsePaymentParams("{\"result\":true,\"msg\":\"ok\",\"data\":{\"orderid\":\"o1\","
                + "\"payself\":\"smspay\",\"purl\":\"http://p\"}}");
        // purl is read through getPayUrl, payself through getPaySelf and orderid through
        // getOrderId.
        assertEquals("true|ok|http://p|smspay|o1", order.isResult() + "|" + order.getMsg() + "|" + order.getPayUrl()
                + "|" + order.getPaySelf() + "|" + order.getOrderId());

        Setting notice = JsonParser.parseSetting("{\"result\":true,\"msg\":\"m\",\"data\":{\"flag\":true,\"url\":\"http://n\"}}");
        assertTrue(notice.getFlag());
        assertEquals("http://n", notice.getUrl());

        InitMsg init = JsonParser.parseInitMsg("{\"result\":true,\"data\":{\"sessid\":\"s\",\"token\":\"t\",\"qq\":\"q\",\"phone\":\"p\"}}");
        assertEquals("true s t q p", init.isResult() + " " + init.getSessid() + " " + init.getToken() + " " + init.getQq() + " " + init.getPhone());
        // For parseAccount and parseActiveItem only the result flag is checked.
        assertTrue(JsonParser.parseAccount("{\"result\":true,\"msg\":\"sent\",\"data\":{\"token\":\"x\"}}").isResult());
        assertFalse(JsonParser.parseActiveItem("{\"result\":false,\"msg\":\"no\"}").isResult());
    }

    @Test
    public void subZeroAndDotTrimsOnlyAfterADot() {
        // Zeros are trimmed only after a decimal point: 12.50 becomes 12.5, 12.00 loses its dot as
        // well, and 100 keeps its zeros because it has no dot.
        assertEquals("12.5", FApi.subZeroAndDot("12.50"));
        assertEquals("12", FApi.subZeroAndDot("12.00"));
        assertEquals("100", FApi.subZeroAndDot("100"));
    }
}
