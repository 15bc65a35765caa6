/*
 * Builds one host game session for tests. The constructor clears the SDK's singletons and the
 * static flags an earlier test left, launches the wrapper activity and starts a local server on a
 * free port over the stub data. It then fills every setup value, pointing the Lua target at
 * HandMachine.callLua. Callers run finishSetUp next, which calls finish and polls with waitFor
 * until the server has logged the prefetch requests. served and waitFor are also used by the tests
 * to wait on server requests and UI state.
 */
package com.lanveria.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.TimeUtil;
import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import activitycentre.ActivityCentreServer;

/**
 * The host game's part in the activity centre, as the game does it: the launcher runs, the
 * SDK is set up against the server stand-in with HandMachine as the Lua target.
 */
public class Host {
    public final Cocos2dxActivityWrapper activity;
    public final ActivityCentreServer server;
    public final LanveriaAPI api;
    public final LanveriaAPI.LanveriaData data;

    public Host(String appid) throws Exception {
        // a new process: the SDK's singleton and the state a previous run left
        set(LanveriaAPI.class, "instance", null);
        set(TimeUtil.class, "lastClickTime", 0L);
        set(FileCache.class, "instance", null);
        // Static flags the SDK keeps between displays are reset so a Back button or centre click
        // from another test does not carry over.
        StaticParams.back_button = null;
        StaticParams.has_click_center = false;
        StaticParams.huodong_isSDK_back = false;
        activity = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup().get();
        // Port 0 lets the server take any free port; url() then reports it.
        server = new ActivityCentreServer(0, new File("stubs/activitycentre-data"));
        api = LanveriaAPI.getInstance(activity);
        data = api.getLanveriaData(activity);
        data.setAppid(appid);
        data.setSecret_key("s3cret");
        data.setUrl(server.url());
        data.setMid("10086");
        data.setApi("1");
        data.setVersion("2.1.0");
        data.setSitemid("site1");
        // The channel id reuses the app id.
        data.setChanneID(appid);
        data.setUsertype("1");
        data.setDeviceno("dev-1");
        data.set_lua_class("com.lanveria.jsontoview.HandMachine");
        data.set_lua_method("callLua");
        data.set_current_lua_type("0");
    }

    /** finish(), then waits, as a game does before the player taps, until its prefetch is done. */
    public void finishSetUp() throws Exception {
        data.finish();
        // Waits for the layout, button and related data requests to reach the server.
        waitFor(() -> served("layout.json") && served("page_button.json") && served("p=actrelated"));
        // Wall-clock start for half a second more, during which waitFor keeps running the looper
        // so work started by those responses can settle.
        long done = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - done > 500);
    }

    public boolean served(String part) {
        // Synchronizes on the request list so the stream does not read it while another holder of
        // the same lock changes it.
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    /**
     * Writes a static field by reflection, private or not; null or 0L resets it.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and the clock) until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 100 ms looper time plus 50 ms real sleep, so background threads also
        // progress; if the condition is still false it just returns, leaving the assertion to the
        // caller.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A last idle runs any task posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
