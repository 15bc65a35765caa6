/*
 * Drives the activity centre SDK end to end under Robolectric against a local server that reads
 * stubs/activitycentre-data. Each test builds a fresh Host, usually lets its setup finish, then
 * opens activity pages, the related pop-up or a plain web dialog. It checks what the views,
 * WebViews, dialogs and recorded Lua calls show. The SDK's live state is read straight from
 * StaticParams (id_view, showing_WebDetailView, the show flags) after the main looper has run.
 * Every test must assign host, since tearDown dismisses the SDK's windows and closes that host's
 * server.
 */
package com.lanveria.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.client.Client;
import com.lanveria.model.anim.DetailAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.SmallViewManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import activitycentre.ActivityCentreServer;

/** One activity, the push pop-up, the web page, taps, the JS bridge, closing, language and proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityPagesTest {
    /**
     * Set by ready or directly by a test; tearDown dereferences it, so every test must create one.
     */
    private Host host;
    /**
     * Records callback invocations in the order the SDK fires them, so assertions check both count
     * and order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Dismisses first so every open window is closed before the server its pages load from stops.
     */
    @After
    public void tearDown() throws Exception {
        host.api.dismiss();
        host.server.close();
    }

    /**
     * Builds a Host for the app id and returns only once its setup requests have been served, so
     * later display calls do not race the prefetch.
     */
    private Host ready(String appid) throws Exception {
        host = new Host(appid);
        host.finishSetUp();
        return host;
    }

    /**
     * Reads the text of the view the SDK registered under a numeric id; a missing id gives a null
     * pointer and a non-TextView a ClassCastException.
     */
    private static String text(int id) {
        return ((TextView) StaticParams.id_view.get(id)).getText().toString();
    }

    /**
     * Clicks, then drains the main looper so whatever the click posted has run before the caller
     * asserts.
     */
    private static void tap(int id) {
        StaticParams.id_view.get(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Activity 12 is the one that opens as a web page; waits until the SDK lists a detail web view
     * and returns the first one's WebView.
     */
    private WebView openWebActivity() throws Exception {
        host.api.displayAct("12");
        Host.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
        return StaticParams.showing_WebDetailView.get(0).getHelpWebView();
    }

    /**
     * Covers several routes through displayAct: 12 opens a web page, 13 and 15 build native pages,
     * and with the SDK back flag on, web pages gain a Back control.
     */
    @Test
    public void oneActivityOpensItsWebOrNativePage() throws Exception {
        ready("7001");
        WebView page = openWebActivity();
        // The loaded URL is the server URL plus the activities index query with the app id and a
        // newapi JSON object; the JSON itself is left unchecked.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(
                host.server.url() + "?m=activities&p=index&appid=7001&newapi={"));
        // The fragment names the activity that was asked for.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&#act/12"));
        // The page gets a Client registered under the JavaScript name client.
        assertTrue(shadowOf(page).getJavascriptInterface("client") instanceof Client);
        host.api.dismiss();

        host.api.displayAct("13");
        // A native page counts as shown once isShow_NativeDetailView is set and view id 1 exists;
        // its title is then read from that id.
        Host.waitFor(() -> StaticParams.isShow_NativeDetailView && StaticParams.id_view.get(1) != null);
        assertEquals("Weekend tournament", text(1));
        assertTrue(BigViewManager.getInstance().getTop().isShowing());
        host.api.dismiss();

        host.api.displayAct("15"); // a native page under the image prefix (isNew 0)
        Host.waitFor(() -> StaticParams.id_view.get(2) != null && text(1).equals("Table rules"));
        assertEquals("Nine cards each, the best hand wins", text(2));
        host.api.dismiss();

        host.api.set_huodong_isSDK_back(true); // the SDK's back button on each web page
        openWebActivity();
        // Clicking Back closes the web page and leaves no big view on the stack.
        ActivityCentreTest.withText("Back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BigViewManager.getInstance().getTop());
        // Activity 14 gets the Back control too while the flag is on.
        host.api.displayAct("14");
        Host.waitFor(() -> ActivityCentreTest.centreTexts().contains("Back"));
        assertTrue(ActivityCentreTest.centreTexts().contains("Back"));
    }

    /**
     * An id the server has no mapping for.
     */
    @Test
    public void anUnknownActivitySaysTheNetworkFailed() throws Exception {
        ready("7001");
        host.api.displayAct("99");
        // Waits for the online list request and for activity 12's mapping, so the list has arrived
        // before the failure is judged.
        Host.waitFor(() -> host.served("p=sdkonline3") && StaticParams.actid_action_mapping.containsKey("12"));
        // Three seconds of looper time pass before the loading dialog's message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络异常,请退出重试!", shadowOf(loading).getMessage().toString());
    }

    /**
     * Registers close and failure callbacks before the first display; failures arrive as messages
     * in failed, closes as an entry in calls.
     */
    @Test
    public void pushPopUpShowsUntilItsLimit() throws Exception {
        ready("7001");
        host.api.getRelatedCloseCallBack(() -> calls.add("related closed"));
        final List<String> failed = new ArrayList<>();
        host.api.getRelatedShowCallBack(msg -> failed.add(msg));
        host.api.displayRelated();
        shadowOf(Looper.getMainLooper()).idle();
        WebView push = StaticParams.showing_WebRelatedView.get(0).getHelpWebView();
        // The push page URL is the server's push.html with the app id appended to its query and a
        // trailing ampersand.
        assertEquals(host.server.url() + "/push.html?x=1&appid=7001&", shadowOf(push).getLastLoadedUrl());
        // The X control closes the pop-up, fires the close callback once and leaves no big view.
        ActivityCentreTest.withText("X").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("related closed"), calls);
        assertNull(BigViewManager.getInstance().getTop());

        host.api.displayRelated(600, 400, true); // the rate allows 3 displays in all
        host.api.dismiss();
        host.api.displayRelated(2);
        host.api.dismiss();
        // Counting the first pop-up, three displays have run through different overloads, all
        // within the limit.
        assertEquals(List.of(), failed);
        // This is the fourth display, one past the rate of 3, so only the limit message is added.
        host.api.displayRelated(1, false);
        assertEquals(List.of("related is be limit because the time of display"), failed);

        host.api.clearRelatedCache(); // the count starts again
        host.api.displayRelated(3);
        // No new failure after the clear, and the pop-up window is showing again.
        assertEquals(1, failed.size());
        assertTrue(StaticParams.isShow_WebRelatedWindow);
    }

    /**
     * App 7100 has no push data on the server, so the show callback gets the no-data message
     * without the looper being run.
     */
    @Test
    public void withoutPushDataThePopUpFails() throws Exception {
        ready("7100");
        host.api.getRelatedShowCallBack(msg -> calls.add(msg));
        host.api.displayRelated();
        assertEquals(List.of("related have't data"), calls);
    }

    @Test
    public void showWebShowsTheUrl() throws Exception {
        // showWeb is called here without finishSetUp having run.
        host = new Host("7001");
        host.api.showWeb(host.server.url() + "/page.html");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is found as the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(host.server.url() + "/page.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Native page 13 wires click actions to its views: 5 removes view 4, 6 adds it back with a
     * callback that sets view 2 to Score: 100, 8 sets it to Score: 50, 9 animates view 4, and 7
     * reads the edit text at id 3 and opens a small view.
     */
    @Test
    public void tapsRunTheirActions() throws Exception {
        ready("7001");
        host.api.displayAct("13");
        // Id 10 being registered marks the page as built.
        Host.waitFor(() -> StaticParams.id_view.get(10) != null);
        View box = StaticParams.id_view.get(4);
        ViewGroup root = (ViewGroup) StaticParams.id_view.get(0);

        tap(5); // remove view
        assertNull(box.getParent());
        tap(6); // add view, then its callback refreshes the score
        // The score is then reset by hand so the second tap's callback can be seen setting it
        // again.
        Host.waitFor(() -> text(2).equals("Score: 100"));
        ((TextView) StaticParams.id_view.get(2)).setText("Score: 0");
        tap(6); // a second tap on a view already there; its callback too, before the change below
        assertEquals(root, box.getParent());
        Host.waitFor(() -> text(2).equals("Score: 100"));
        assertEquals("Score: 100", text(2));
        tap(8); // change views
        assertEquals("Score: 50", text(2));
        tap(9); // animate
        // 400 ms of looper time lets the animation move view 4 to the right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(box.getTranslationX() > 0);
        // a set that starts at once, its groups numbered 1 and 3
        DetailAnim.executer(new JSONArray("[{\"animType\":\"set\",\"isStart\":\"true\",\"animId\":0,\"animExcutorId\":[4],"
                + "\"animData\":{\"time\":200,\"values\":[0],\"animSet\":["
                + "{\"animId\":1,\"animType\":\"translationX\",\"isStart\":\"\",\"animExcutorId\":[4],\"animData\":{\"values\":[10]}},"
                + "{\"animId\":3,\"animType\":\"translationY\",\"isStart\":\"\",\"animExcutorId\":[4],\"animData\":{\"values\":[50]}}]}}]"),
                box, 4);
        // After 800 ms a positive translationY shows the set's translationY group ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(box.getTranslationY() > 0);

        ((EditText) StaticParams.id_view.get(3)).setText("Nok");
        tap(7); // read values, then show another view
        // The small view opened by tap 7 registers its views in callback_id_view: 21 holds the
        // joined message and 22 opens a further view whose title is id 31.
        Host.waitFor(() -> SmallViewManager.getInstance().getTop() != null);
        assertEquals("You joined the tournament", ((TextView) StaticParams.callback_id_view.get(21)).getText().toString());
        StaticParams.callback_id_view.get(22).performClick(); // the user info view
        Host.waitFor(() -> StaticParams.callback_id_view.get(31) != null);
        assertEquals("Player profile", ((TextView) StaticParams.callback_id_view.get(31)).getText().toString());

        while (SmallViewManager.getInstance().getTop() != null) SmallViewManager.getInstance().getTop().dismissView();
        // Every small view is dismissed first; then Back leaves the big view stack empty.
        ActivityCentreTest.withText("Back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BigViewManager.getInstance().getTop());
    }

    /**
     * Opens the centre list through display, waits for a card's text, then clicks the daily bonus
     * card, which opens activity 12's web page.
     */
    @Test
    public void tappingACardJumpsToItsPage() throws Exception {
        ready("7001");
        host.api.display(host.activity);
        Host.waitFor(() -> ActivityCentreTest.centreTexts().contains("Spin the lucky wheel"));
        ActivityCentreTest.withText("Daily bonus: log in every day for chips").performClick();
        Host.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
        assertTrue(shadowOf(StaticParams.showing_WebDetailView.get(0).getHelpWebView()).getLastLoadedUrl().endsWith("&#act/12"));
    }

    /**
     * Calls Client methods directly as page JavaScript would and checks each effect: recorded Lua
     * calls, started activities, loaded javascript: URLs, a toast and the closing of the big view.
     */
    @Test
    public void theJsBridgeReachesLuaAndActs() throws Exception {
        ready("7001");
        WebView first = openWebActivity();
        // This separate Client on the host activity still reaches the showing page: its goBack
        // lands on first.
        Client client = new Client(host.activity);
        // Two history entries give goBack somewhere to return to; the count proves one goBack
        // reached the WebView.
        shadowOf(first).pushEntryToHistory(shadowOf(first).getLastLoadedUrl());
        shadowOf(first).pushEntryToHistory(host.server.url() + "/page.html"); // the page opened another
        client.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(first).getGoBackInvocations());
        client.popUp("{\"act\":\"12\"}");
        client.shareToWB("{\"text\":\"wb\"}");
        client.shareToQQ("1", "t", "c", "u", "[]");
        client.shareToWX("1", "t", "i", "u");
        client.shareToFB("t", "d", "cu", "u");
        client.update("{\"type\":\"coins\"}");
        List<String> lua = ActivityCentreTest.luaCalls();
        String all = String.join("\n", lua);
        // Each popUp, share and update forwards its arguments to Lua as JSON; the checks look for
        // fragments anywhere in the joined calls.
        for (String sent : new String[]{"value:{\"act\":\"12\"}", "value:{\"text\":\"wb\"}", "\"way\":\"1\",\"title\":\"t\",\"content\":\"c\"",
                "\"image\":\"i\"", "\"contentDes\":\"d\"", "value:{\"type\":\"coins\"}"}) {
            assertTrue(sent + " in " + all, all.contains(sent));
        }

        client.shareToMessage("come and play");
        // Message sharing starts an SMS activity with an smsto: URI and the text in sms_body.
        Intent sms = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("come and play", sms.getStringExtra("sms_body"));
        WebView page = StaticParams.showing_WebDetailView.get(0).getHelpWebView();
        // getUser answers in the page by loading a javascript: URL that calls userInfo with the
        // type.
        client.getUser("{\"type\":\"1\"}");
        assertEquals("javascript:userInfo(1)", shadowOf(page).getLastLoadedUrl());
        client.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StaticParams.refresh_webview_toast, ShadowToast.getTextOfLatestToast());

        // goTo hands the new act to Lua as the last call and closes the current page.
        client.goTo("{\"act\":\"14\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ActivityCentreTest.luaCalls().get(ActivityCentreTest.luaCalls().size() - 1).endsWith("value:{\"act\":\"14\"}"));
        assertNull(BigViewManager.getInstance().getTop());

        WebView again = openWebActivity();
        // explorer opens the URL in another activity.
        client.explorer(host.server.url() + "/page.html");
        assertEquals(host.server.url() + "/page.html", shadowOf(host.activity).getNextStartedActivity().getDataString());

        // a page of another site gets no bridge, and its console drives nothing
        WebViewClient pages = shadowOf(again).getWebViewClient();
        // pages and chrome are the clients the SDK installed on the page; the test calls them
        // directly.
        WebChromeClient chrome = shadowOf(again).getWebChromeClient();
        String goTo = "{\"clientSdk\":{\"act\":\"16\"}}";
        pages.shouldOverrideUrlLoading(again, "http://other.example/");
        assertNull(shadowOf(again).getJavascriptInterface("client"));
        chrome.onConsoleMessage(goTo, 1, "http://other.example/");
        assertFalse(ActivityCentreTest.luaCalls().toString().contains("\"act\":\"16\""));
        // Navigating back to the server's own host restores the bridge, and a console message
        // whose JSON holds a clientSdk object is then passed to Lua.
        pages.shouldOverrideUrlLoading(again, host.server.url() + "/page.html");
        assertTrue(shadowOf(again).getJavascriptInterface("client") instanceof Client);
        chrome.onConsoleMessage(goTo, 1, host.server.url() + "/page.html");
        assertTrue(ActivityCentreTest.luaCalls().toString().contains("\"act\":\"16\""));
        // close ends the page the same way Back does.
        client.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BigViewManager.getInstance().getTop());
    }

    @Test
    public void dismissClosesEverythingAndCachesEmpty() throws Exception {
        // A close callback set before showing fires once on dismiss, which closes the web page and
        // the pop-up together.
        ready("7001");
        host.api.getCloseCallBack(() -> calls.add("closed"));
        openWebActivity();
        host.api.displayRelated();
        shadowOf(Looper.getMainLooper()).idle();
        host.api.dismiss();
        assertEquals(List.of("closed"), calls);
        assertNull(BigViewManager.getInstance().getTop());
        assertFalse(StaticParams.isShow_WebRelatedWindow);

        File cache = host.activity.getCacheDir();
        // Activity 12's data is on disk under app id and activity id.
        assertTrue(new File(cache, "7001_12.json").isFile());
        // clearRelatedCache removes that file; clearCache also removes other files in the cache
        // dir, checked with one made here.
        host.api.clearRelatedCache();
        assertFalse(new File(cache, "7001_12.json").exists());
        File stale = new File(cache, "stale.png");
        assertTrue(stale.createNewFile());
        host.api.clearCache();
        assertFalse(stale.exists());
    }

    @Test
    public void languageAndProxy() throws Exception {
        // Languages 4 and 0 give different check_network messages, 0 the one checked here; the
        // test ends on 4 again.
        host = new Host("7001");
        host.data.set_language(4);
        assertNotNull(StaticParams.check_network);
        String english = StaticParams.check_network;
        host.data.set_language(0);
        assertEquals("网络连接出现异常，请检查网络再试！", StaticParams.check_network);
        assertFalse(english.equals(StaticParams.check_network));
        host.data.set_language(4);

        // A second server on port 0 acts as the HTTP proxy; its port is read from the end of its
        // URL.
        try (ActivityCentreServer proxy = new ActivityCentreServer(0, new File("stubs/activitycentre-data"))) {
            // The proxy is set before finishSetUp, so the setup requests reach it with absolute
            // URLs.
            host.data.setProxy("127.0.0.1", Integer.parseInt(proxy.url().substring(proxy.url().lastIndexOf(':') + 1)), "android.app.Application");
            host.finishSetUp();
            assertTrue(proxy.requests.toString(), proxy.requests.stream().anyMatch(r -> r.startsWith("GET " + host.server.url() + "/?m=activities&p=sdkonline3")));
            host.api.displayAct("12"); // its web page sets the WebView's proxy
            assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            Host.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
            // Counts proxied list requests now, so the last check shows none went through after
            // the proxy was cleared.
            long proxied = proxy.requests.stream().filter(r -> r.contains("p=sdkonline3")).count();
            host.data.setProxy(null, 0, null);
            // Clearing the proxy leaves the default selector returning no proxy.
            assertEquals(List.of(Proxy.NO_PROXY), ProxySelector.getDefault().select(URI.create("http://centre.example/")));
            // A second finish must reach the server directly, leaving the proxy's count unchanged.
            host.data.finish();
            Host.waitFor(() -> host.server.requests.stream().filter(r -> r.contains("p=sdkonline3")).count() >= 1);
            assertEquals(proxied, proxy.requests.stream().filter(r -> r.contains("p=sdkonline3")).count());
        }
    }
}
