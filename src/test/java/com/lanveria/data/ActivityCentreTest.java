/*
 * Robolectric tests of the activity centre, driven through a Host object that supplies an
 * activity, the SDK api, its data object and a local server. Results are observed through the Lua
 * calls logged under the HandMachine tag, the text views of the top SDK window, toasts and
 * registered callbacks. Each test builds its own Host, and tearDown dismisses the api and closes
 * the server so the next test starts clean.
 */
package com.lanveria.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import com.lanveria.view.views.LanveriaViewDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.net.NetworkInfo;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.task.NetWorkImageLoaderTask;
import com.lanveria.view.manager.BigViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityCentreTest {
    private Host host;

    @After
    public void tearDown() throws Exception {
        // host stays null when a test fails before creating it.
        if (host != null) {
            host.api.dismiss();
            host.server.close();
        }
    }

    /**
     * Each message logged under HandMachine counts as one Lua call, in order.
     */
    static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HandMachine")) calls.add(item.msg);
        return calls;
    }

    /** The visible text views of the top SDK window, in tree order. */
    static List<TextView> topTextViews() {
        List<TextView> out = new ArrayList<>();
        // With no SDK window open, the list is empty rather than null.
        if (BigViewManager.getInstance().getTop() != null) textViews(BigViewManager.getInstance().getTop().getWindow().getDecorView(), out);
        return out;
    }

    private static void textViews(View view, List<TextView> out) {
        // The walk is depth-first, so results follow layout order. Only the view's own visibility
        // is checked, so views inside a hidden group are still listed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first visible view of the top SDK window that shows this text. */
    static View withText(String text) {
        // get throws NoSuchElementException when no visible view shows the text.
        return topTextViews().stream().filter(v -> text.contentEquals(v.getText())).findFirst().get();
    }

    @Test
    public void setUpSendsThePushDataToLuaAndCallsBack() throws Exception {
        // The argument ends up as appid in the related URL checked below.
        host = new Host("7001");
        final List<String> finished = new ArrayList<>();
        // The callback is registered before finish so that it is in place when setup completes.
        host.api.getRelatedFinishCallBack(() -> finished.add("finish"));
        host.data.finish();
        // Setup completes asynchronously, so this polls for the callback and at least two Lua
        // calls.
        Host.waitFor(() -> !finished.isEmpty() && luaCalls().size() >= 2);
        assertEquals(List.of("finish"), finished);
        // The first Lua call reports an activity count of four for this app id; the second carries
        // the image target.
        assertTrue(luaCalls().get(0), luaCalls().get(0).endsWith("{\"target\":\"activityNumber\",\"count\":4}"));
        assertTrue(luaCalls().get(1).contains("\"target\":\"act_image\""));
        // The related URL is the server's push page with appid appended and a trailing &.
        assertEquals(host.server.url() + "/push.html?x=1&appid=7001&", StaticParams.related_webview_url);
    }

    /** Opens the centre and waits for its cards; returns the centre's texts. */
    static List<String> openCentre(Host host, String expected) throws Exception {
        // Setup must finish before display, or the centre has no list to show.
        host.finishSetUp();
        host.api.display(host.activity);
        // Cards load after the window opens, so this waits for the expected text.
        Host.waitFor(() -> centreTexts().contains(expected));
        return centreTexts();
    }

    static List<String> centreTexts() {
        List<String> out = new ArrayList<>();
        for (TextView view : topTextViews()) out.add(view.getText().toString());
        return out;
    }

    @Test
    public void centreShowsOneCardPerActivity() throws Exception {
        host = new Host("7001");
        List<String> texts = openCentre(host, "Spin the lucky wheel");
        assertTrue(texts.toString(), texts.containsAll(List.of("Activity centre", "Daily bonus: log in every day for chips",
                "Weekend tournament", "Spin the lucky wheel")));

        final List<String> icon = new ArrayList<>(); // an icon whose server can't be reached
        // Port 1 on loopback refuses the connection, so the load fails.
        new NetWorkImageLoaderTask("http://127.0.0.1:1/icon.png", false, new NetWorkImageLoaderTask.DrawableCallBack() {
            @Override
            public void loadedSuccess(Drawable draw) {
                icon.add("loaded");
            }

            @Override
            public void loadedFailed(String code) {
                icon.add("failed");
            }
        }).run();
        // run() is called directly, and this assert right after it shows loadedFailed was
        // delivered on this thread before run returned.
        assertEquals(List.of("failed"), icon);
    }

    @Test
    public void anEmptyListShowsTheNoActivitiesText() throws Exception {
        // For app id 7100 the test expects the placeholder text in place of any cards.
        host = new Host("7100");
        List<String> texts = openCentre(host, StaticParams.no_list_data_text);
        assertTrue(texts.contains(StaticParams.no_list_data_text));
    }

    @Test
    public void backTwiceClosesTheCentre() throws Exception {
        host = new Host("7001");
        final List<String> closed = new ArrayList<>();
        // The close callback must fire only on the second back press.
        host.api.getCloseCallBack(() -> closed.add("closed"));
        openCentre(host, "Spin the lucky wheel");
        LanveriaViewDialog centre = BigViewManager.getInstance().getTop();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows a warning toast and keeps the window open.
        assertEquals(StaticParams.close_webview_toast, ShadowToast.getTextOfLatestToast());
        assertTrue(centre.isShowing());
        Thread.sleep(300); // a second press, not a bounce
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idling the main looper runs any work the second press queued before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(centre.isShowing());
        assertEquals(List.of("closed"), closed);
    }

    @Test
    public void withoutANetworkTheCentreSaysSo() throws Exception {
        host = new Host("7001");
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so no network type counts as connected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // display is called without finishSetUp; it shows the network toast and opens no window.
        host.api.display(host.activity);
        assertEquals(StaticParams.check_network, ShadowToast.getTextOfLatestToast());
        assertEquals(null, BigViewManager.getInstance().getTop());
    }
}
