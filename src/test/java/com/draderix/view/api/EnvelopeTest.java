package com.draderix.view.api;

import android.content.Intent;

import com.draderix.view.AppRig;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.api.result.HttpResultList;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.LaunchAd;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.module.reglogin.activity.LoginTipsActivity;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Retrofit;
import rx.Observable;
import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The envelope rules of the app's converters (ConverterFactory/ResponseConverter) and of
 * Http.handleResult/checkLogin, through the app's own Retrofit clients from HttpModule, pointed at
 * a server this test controls so that it can answer each envelope shape.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    private static HttpServer server;
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final List<String> asked = new CopyOnWriteArrayList<>();

    /** The main host (Http), the public host (PublicAPi) and the raw-message client (JsonAPi). */
    private IRequest main;
    private IRequest pub;
    private IRequest json;

    @BeforeClass
    public static void serve() throws Exception {
        AppRig.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            asked.add(path);
            byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void clients() {
        answers.clear();
        asked.clear();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        main = at(HttpModule.provideRetrofit(), url);
        pub = at(HttpModule.provideRetrofit(true), url);
        json = at(HttpModule.provideRetrofit(false, true), url);
    }

    /** The app's client as HttpModule builds it (client, converters, call adapter), on another base URL. */
    private static IRequest at(Retrofit retrofit, String url) {
        return retrofit.newBuilder().baseUrl(url).build().create(IRequest.class);
    }

    /** A string call on the main host as Http composes it. */
    private Observable<String> bizno(boolean checkUser) {
        return main.getBizno("1").compose(Http.<String>getMessage()).compose(Http.<String>handleResult(checkUser));
    }

    private Observable<LaunchAd> launchAd() {
        return pub.getLaunchAd("android", "com.draderix.view", 1, "key", 1)
                .compose(Http.<LaunchAd>getMessage()).compose(Http.<LaunchAd>handleResult(false));
    }

    private static HttpException failure(Observable<?> call) {
        final Throwable[] out = new Throwable[1];
        call.subscribe(v -> { }, e -> out[0] = e);
        AppRig.until("the failure", () -> out[0] != null);
        assertTrue(String.valueOf(out[0]), out[0] instanceof HttpException);
        return (HttpException) out[0];
    }

    /** Main host: ok when success is true or code is 0; else the server's code, message and desc, not a net error. */
    @Test
    public void mainHostSucceedsOnSuccessFlagOrCodeZero() {
        answers.put("v3/other/getbizno", "{\"success\":true,\"code\":7,\"message\":\"b-7\"}");
        assertEquals("b-7", AppRig.await(bizno(false)));
        answers.put("v3/other/getbizno", "{\"success\":false,\"code\":0,\"message\":\"b-0\"}");
        assertEquals("b-0", AppRig.await(bizno(false)));

        answers.put("v3/other/getbizno", "{\"success\":false,\"code\":603,\"desc\":\"bad type\",\"message\":\"no such type\"}");
        HttpException e = failure(bizno(false));
        assertEquals(603, e.getCode());
        assertEquals("no such type", e.getMessage());
        assertEquals("bad type", e.getDesc());
        assertFalse(e.isNetError());
        // The public host's success shape is a failure here.
        answers.put("v3/other/getbizno", "{\"code\":1,\"msg\":\"b-1\"}");
        assertEquals(1, failure(bizno(false)).getCode());

        // JsonAPi hands the message object over as its JSON text, under the same rule.
        answers.put("v3/mail/read", "{\"success\":true,\"code\":0,\"message\":{\"mailId\":\"m1\",\"mailTo\":[]}}");
        assertEquals("{\"mailId\":\"m1\",\"mailTo\":[]}", AppRig.await(json.readMail("t", "m1", "Inbox")
                .compose(Http.<String>handleResult(false))));
        answers.put("v3/mail/read", "{\"success\":false,\"code\":404,\"message\":\"gone\"}");
        assertEquals("gone", failure(json.readMail("t", "m1", "Inbox").compose(Http.<String>handleResult(false))).getMessage());
    }

    /** Public host: ok only on code 1, the payload read from "msg"; success:true with code 0 is a failure. */
    @Test
    public void publicHostSucceedsOnCodeOneOnly() {
        answers.put("api/adshome", "{\"code\":1,\"desc\":\"\",\"msg\":{\"id\":12,\"picUrl\":\"http://127.0.0.1/a.png\"}}");
        LaunchAd ad = AppRig.await(launchAd());
        assertEquals(12, ad.id);
        assertEquals("http://127.0.0.1/a.png", ad.picUrl);

        answers.put("api/adshome", "{\"code\":0,\"success\":true,\"desc\":\"none\",\"msg\":\"no ad\"}");
        HttpException e = failure(launchAd());
        assertEquals(0, e.getCode());
        assertEquals("no ad", e.getMessage());
    }

    /** Lists are read from "list" or from the key each call's server sends (mails, folder, tags, rows, products, wdblist). */
    @Test
    public void listsAreReadFromEveryListKey() {
        answers.put("v3/mail/list", "{\"success\":true,\"message\":{\"mails\":[{\"mailId\":\"m1\"},{\"mailId\":\"m2\"}]}}");
        answers.put("v3/mail/folder", "{\"success\":true,\"message\":{\"folder\":[{\"folder\":\"Work\"}]}}");
        answers.put("v3/mail/tag", "{\"success\":true,\"message\":{\"tags\":[{\"tagName\":\"red\"},{},{}]}}");
        answers.put("v5/notebooks", "{\"success\":true,\"message\":{\"rows\":[{\"id\":\"n1\"}]}}");
        answers.put("v3/game/getintegrallist", "{\"success\":true,\"message\":{\"products\":[{},{}]}}");
        answers.put("v3/mail/addr", "{\"success\":true,\"message\":{\"list\":[{\"AddrId\":\"c1\"}]}}");
        answers.put("v3/mail/getreceivegrouplist", "{\"success\":true,\"message\":{\"wdblist\":[{\"Id\":\"g1\"},{}]}}");

        assertEquals("m2", list(main.getMails("t", "Inbox", "", 20, 0, 1, 0)).get(1).getMailId());
        assertEquals("Work", list(main.getAllFolders("t", 4)).get(0).getFolder());
        assertEquals(3, list(main.getTagList("t", "gettag", 0)).size());
        assertEquals(1, list(main.getNotebooks("t", 20)).size());
        assertEquals(2, list(main.getItemList("t", 0, "", 1, 20)).size());
        assertEquals("c1", list(main.getAllContact("t", "")).get(0).getAddrId());
        assertEquals("g1", list(main.getGroups("t")).get(0).getId());
    }

    private static <T> List<T> list(Observable<HttpResult<HttpResultList<T>>> call) {
        return AppRig.await(call.compose(Http.<HttpResultList<T>>getMessage())
                .compose(Http.<HttpResultList<T>>handleResult(false))).list;
    }

    /** Network and parse faults: a refused connection is a net error (type 0), a body that is no envelope is not. */
    @Test
    public void refusedConnectionIsANetErrorAndABadBodyIsNot() throws Exception {
        answers.put("v3/other/getbizno", "<html>busy</html>");
        HttpException bad = failure(bizno(false));
        assertEquals(HttpException.DATA_EXCEPTION, bad.getType());
        assertFalse(bad.isNetError());

        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        HttpException refused = failure(at(HttpModule.provideRetrofit(), url).getBizno("1")
                .compose(Http.<String>getMessage()).compose(Http.<String>handleResult(false)));
        assertEquals(HttpException.CONNECT_EXCEPTION, refused.getType());
        assertTrue(refused.isNetError());
    }

    /**
     * checkLogin before a checked call: a password error (10003) stops the call and opens the login
     * tips; another error (10004) logs in again by token and the call goes on; a pending phone check
     * (10005) opens the verification; unchecked calls (the public host's) skip all of it.
     */
    @Test
    public void checkedCallsFollowTheLoginState() throws Exception {
        User user = AppRig.loggedIn();
        answers.put("v3/other/getbizno", "{\"success\":true,\"code\":0,\"message\":\"b\"}");

        user.setLoginState(LoginState.STATE_PASS_ERROR);
        assertEquals("登录异常", failure(bizno(true)).getMessage());
        assertTrue(asked.isEmpty());
        Intent tips = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("b", AppRig.await(bizno(false)));

        user.setLoginState(LoginState.STATE_OTHER_ERROR);
        assertEquals("b", AppRig.await(bizno(true)));
        AppRig.until("the login by token", () -> !AppRig.state.requestsTo("v3/user/token").isEmpty()
                && AppContext.getInstance().getCurrentUser().getLoginState() == LoginState.STATE_LOGINED);

        User current = AppContext.getInstance().getCurrentUser();
        current.setLoginState(LoginState.STATE_LOGIN_VERIFY);
        assertEquals("b", AppRig.await(bizno(true)));
        Intent verify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(current.getToken(), verify.getStringExtra("token"));
        assertEquals(current.getAccount(), verify.getStringExtra("mailbox"));
    }

    /** A draft whose server copy does not parse opens from the copy stored on the device (JsonAPi.readMail). */
    @Test
    public void draftThatDoesNotParseOpensTheStoredCopy() throws Exception {
        DaoManager.getInstance().saveMailDetail(new MailDetail("d1", "Plan", "<p>kept</p>", "kept", "d1", "0", "", "", "", false));
        answers.put("v3/mail/read", "{\"success\":true,\"code\":0,\"message\":{\"mailId\":\"d1\",\"mailTo\":[]}}");
        Field request = JsonAPi.class.getDeclaredField("request");
        request.setAccessible(true);
        Object own = request.get(JsonAPi.build());
        request.set(JsonAPi.build(), json);
        try {
            TypeResult<MailDetail> read = AppRig.await(JsonAPi.build().readMail("t", "u1", "d1", "草稿箱"));
            assertTrue(read.isCache);
            assertEquals("kept", read.result.getBodyText());
        } finally {
            request.set(JsonAPi.build(), own);
        }
    }
}
