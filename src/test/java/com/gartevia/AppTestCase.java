package com.gartevia;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.framework.sdk.app.eventbus.AxEventBus;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.app.net.AxNetworkStateReceiver;
import com.gartevia.activity.RetailActivity_;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.map.LocationManager;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.response.UserResponse;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server, set as the HTTP proxy, and clears the app's process-wide
 * singletons that Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startAsProxy();
    }

    @After
    public void stopServer() throws Exception {
        awaitRequests();
        server.stop();
        clearStatic(AxEventBus.class, "instance");
        clearStatic(LocationManager.class, "lmInstance");
        clearStatic(ShoppingCart.class, "mShoppingCart");
        clearStatic(UserResponse.UserMoudel.class, "userMoudel");
        Field observers = AxNetworkStateReceiver.class.getDeclaredField("netChangeObserverArrayList");
        observers.setAccessible(true);
        ((java.util.List<?>) observers.get(null)).clear();
    }

    /** Waits (up to 10 s) for the requests the shared client still runs, so that none answers into the next test. */
    private static void awaitRequests() throws Exception {
        Field f = AxHttpClient.class.getDeclaredField("client");
        f.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) f.get(null);
        long deadline = System.currentTimeMillis() + 10000;
        while (client != null && ((ThreadPoolExecutor) client.getThreadPool()).getActiveCount() > 0
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    protected static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (and time) until the condition holds (see Start.runUntil). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        Start.runUntil(condition);
    }

    /** Signs in the stand-in server's user with this token. */
    protected void login(String token) {
        UserResponse.UserMoudel.setUserMoudel(JSON.parseObject(server.userByToken(token).toJSONString(),
                UserResponse.UserMoudel.class));
    }

    /** Signs in user 1001 (token1001) without going through the server. */
    protected static void logIn() {
        UserResponse.UserMoudel user = new UserResponse.UserMoudel();
        user.uid = "1001";
        user.auto_token = "token1001";
        UserResponse.UserMoudel.setUserMoudel(user);
    }

    /** The store page of a store as the city list hands it over, seen by the signed-in user. */
    protected RetailActivity_ storePage(String sid) {
        JSONObject view = server.storeView(server.find("stores", "sid", sid),
                UserResponse.UserMoudel.getUser().auto_token, null, null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RetailActivity_.class);
        i.putExtra("store", JSON.parseObject(view.toJSONString(), RetailModel.class));
        return Robolectric.buildActivity(RetailActivity_.class, i).setup().get();
    }
}
