/*
 * Exercises the SDK's entry points the way a host app would, on a Robolectric-built
 * Cocos2dxActivityWrapper: start-up from the settings asset, the offline answers of login,
 * keep-alive, logout, network check and one-time password services, a few helpers, the service
 * queue and the dialogs. Every callback appends a short line to the shared answers list, and each
 * test compares that list in order. withAssets builds a context whose assets come from a temporary
 * zip, so broken or missing settings can be fed to start-up. The dialog helpers idle the main
 * looper and then find buttons by their label and fields by walking the view tree.
 */
package th.co.zaltefen.fungus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpParameters;
import th.co.zaltefen.fungus.api.authentication.service.ServiceConfirmOneTimePw;
import th.co.zaltefen.fungus.api.authentication.service.ServiceSendOneTimePw;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.dialog.DialogConfirmation;
import th.co.zaltefen.fungus.dialog.DialogForgotPassword;
import th.co.zaltefen.fungus.dialog.DialogLogin;
import th.co.zaltefen.fungus.dialog.DialogNotification;
import th.co.zaltefen.fungus.dialog.DialogRegister;
import th.co.zaltefen.fungus.dialog.DialogSingleInput;
import th.co.zaltefen.fungus.dialog.DialogUserAuthen;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackSingleInputDialog;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.management.FungusServiceManagement;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.security.Encryption;
import th.co.zaltefen.utils.XMLParser;

/** The SDK as a host app calls it; no key file ships, so it runs in its offline mode. */
@RunWith(RobolectricTestRunner.class)
public class FungusTest {
    /**
     * The settings asset that start-up reads; settings() loads the app's real copy so a test can
     * alter one entry.
     */
    private static final String SETTINGS = "ais_sdk_configuration.properties";
    /**
     * The session token the offline mode hands out; login and keep-alive are expected to answer
     * with it.
     */
    private static final String MOCK_TOKEN = "RpnBZYmFGkbLfkJsU8gYBuwkSX0##@i0df";
    private Cocos2dxActivityWrapper activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it is in a resumed state
        // that can show dialogs.
        activity = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup().get();
        ClientAuthenService.initialApplication(activity);
    }

    /**
     * Generic so that one helper serves any service's data type. Success records "ok " followed by
     * the data's toString, and failure records "error " followed by the result code, e.g. "error
     * 90005".
     */
    private <T> ICallbackService<T> recorder() {
        return new ICallbackService<T>() {
            @Override
            public void callbackServiceSuccessed(T data) {
                answers.add("ok " + data);
            }

            @Override
            public void callbackServiceError(ResponseStatus status) {
                answers.add("error " + status.getResultCode());
            }
        };
    }

    /** The app's context with only these assets (name to text). */
    private Context withAssets(Map<String, String> assets) throws Exception {
        // Entries go under assets/, the folder AssetManager reads inside an APK, so the zip can
        // stand in for one.
        File zip = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, String> e : assets.entrySet()) {
                out.putNextEntry(new ZipEntry("assets/" + e.getKey()));
                out.write(e.getValue().getBytes("UTF-8"));
            }
        }
        // Both the constructor and addAssetPath are hidden from the public SDK, hence reflection;
        // the new manager sees only the zip's entries.
        final AssetManager am = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, zip.getPath());
        final Resources res = new Resources(am, activity.getResources().getDisplayMetrics(), activity.getResources().getConfiguration());
        // Everything but assets and resources is delegated to the activity. Code that asks this
        // context for assets finds only the given names, and with an empty map finds none.
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return am;
            }

            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    /**
     * String.replace changes every occurrence. For example, clientId= becomes unused=, which
     * leaves the file without that key.
     */
    private String settings(String from, String to) throws Exception {
        try (InputStream in = activity.getAssets().open(SETTINGS)) {
            return new String(in.readAllBytes(), "UTF-8").replace(from, to);
        }
    }

    /**
     * Turns the outcome into "started" or the FungusException's code; any other exception still
     * propagates and fails the test.
     */
    private String startError(Context context) {
        try {
            ClientAuthenService.initialApplication(context);
            return "started";
        } catch (FungusException e) {
            return e.getFungusCode().getCode();
        }
    }

    @Test
    public void startReadsTheSettings() throws Exception {
        FungusCacheData.getInstance().clearLoginData(); // a new process holds no session in memory
        AppAuthenResponse session = ClientAuthenService.initialApplication(activity);
        // With no session held, start-up answers an empty token and an expiry of 0.
        assertEquals("", session.getAccessToken());
        assertEquals(0, session.getExpireIn());
        // Without clientId the code is 90001, the same as with no settings asset at all; an
        // unknown appEnvironment value gives 90002.
        assertEquals("90001", startError(withAssets(Map.of(SETTINGS, settings("clientId=", "unused=")))));
        assertEquals("90002", startError(withAssets(Map.of(SETTINGS, settings("appEnvironment=2", "appEnvironment=9")))));
        assertEquals("90001", startError(withAssets(Map.of())));
    }

    @Test
    public void loginAnswersTheOfflineSession() {
        // The callback runs before login returns, since the list is checked right after with no
        // looper idle.
        ClientAuthenService.login(activity, new ICallbackService<AppAuthenResponse>() {
            @Override
            public void callbackServiceSuccessed(AppAuthenResponse data) {
                answers.add(data.getAccessToken() + " " + data.getExpireIn());
            }

            @Override
            public void callbackServiceError(ResponseStatus status) {
                answers.add("error " + status.getResultCode());
            }
        });
        // Offline login answers the fixed token with an expiry of 60.
        assertEquals(List.of(MOCK_TOKEN + " 60"), answers);
        assertFalse(FungusParameter.getInstance().isRequestLogin());
    }

    @Test
    public void keepAliveAndLogoutAnswerOffline() {
        ICallbackService<AppAuthenResponse> keepAlive = new ICallbackService<AppAuthenResponse>() {
            @Override
            public void callbackServiceSuccessed(AppAuthenResponse data) {
                answers.add("alive " + data.getAccessToken() + " " + data.getExpireIn());
            }

            @Override
            public void callbackServiceError(ResponseStatus status) {
                answers.add("error " + status.getResultCode());
            }
        };
        ClientAuthenService.keepAlive(activity, new AuthenParameters(MOCK_TOKEN), keepAlive);
        // An empty token is refused with 90003 by keep-alive and by logout alike, while a
        // non-empty one is answered.
        ClientAuthenService.keepAlive(activity, new AuthenParameters(""), keepAlive);
        ClientAuthenService.logout(activity, new AuthenParameters(MOCK_TOKEN), recorder());
        ClientAuthenService.logout(activity, new AuthenParameters(""), recorder());
        assertEquals("alive " + MOCK_TOKEN + " 60", answers.get(0));
        assertEquals("error 90003", answers.get(1));
        // Only the prefix is checked, so what logout's success data prints does not matter.
        assertTrue(answers.get(2).startsWith("ok "));
        assertEquals("error 90003", answers.get(3));
    }

    @Test
    public void networkCheckAndOneTimePasswordHaveNoOfflineAnswer() {
        ClientAuthenService.checkNetwork(activity, recorder());
        new ServiceSendOneTimePw(activity, new SendOtpParameters(MOCK_TOKEN, "0812345678", "1"), recorder()).fungusRequest();
        new ServiceConfirmOneTimePw(activity, new ConfirmOtpParameters(MOCK_TOKEN, "0812345678", "123456", "tx1"), recorder()).fungusRequest();
        // The empty code is refused with 90003 instead of getting the offline 90005, so input is
        // checked before the offline answer.
        new ServiceConfirmOneTimePw(activity, new ConfirmOtpParameters(MOCK_TOKEN, "0812345678", "", "tx1"), recorder()).fungusRequest();
        assertEquals(List.of("error 90005", "error 90005", "error 90005", "error 90003"), answers);
    }

    @Test
    public void aWrongKeyFileIsRefused() throws Exception {
        // With a key file present the SDK leaves offline mode. Because this one does not read as a
        // key, every later call answers 90002. The state outlasts the context: the calls below
        // pass the plain activity yet still see the bad key.
        ClientAuthenService.initialApplication(withAssets(Map.of(SETTINGS, settings("", ""), "app_livekey.dat", "not-a-key")));
        ClientAuthenService.login(activity, recorder());
        ClientAuthenService.keepAlive(activity, new AuthenParameters(MOCK_TOKEN), recorder());
        ClientAuthenService.checkNetwork(activity, recorder());
        new ServiceSendOneTimePw(activity, new SendOtpParameters(MOCK_TOKEN, "0812345678", "1"), recorder()).fungusRequest();
        new ServiceConfirmOneTimePw(activity, new ConfirmOtpParameters(MOCK_TOKEN, "0812345678", "123456", "tx1"), recorder()).fungusRequest();
        assertEquals(List.of("error 90002", "error 90002", "error 90002", "error 90002", "error 90002"), answers);
    }

    @Test
    public void failuresShowAndTextIsDecodedOnce() {
        // Failures come back as null rather than as exceptions.
        assertNull(Encryption.getEncryptString("plain".getBytes(), new byte[64], new byte[16]));
        assertNull(Encryption.getDecryptString(new byte[16], new byte[16], new byte[16]));
        // The source holds a&amp;lt;b. The parser decodes it once to a&lt;b, and getValue returns
        // that unchanged, so the text is not decoded a second time.
        Element root = XMLParser.getDomElement("<p><PermissionName>a&amp;lt;b default;</PermissionName></p>").getDocumentElement();
        assertEquals("a&lt;b default;", XMLParser.getValue(root, "PermissionName"));
        SendOtpParameters.setDelayTime();
        assertTrue(SendOtpParameters.isDelayTime()); // a minute before the next send
        WebView web = new WebView(activity);
        FungusUtilities.loadWebview(activity, web, "https://example.com/terms");
        // The shadow records the URL that loadWebview loaded into the given view.
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void servicesStartOneAtATime() {
        // init runs before getInstance; the assertions below rely on a queue with nothing running,
        // so the first push starts at once.
        FungusServiceManagement.init();
        FungusServiceManagement manager = FungusServiceManagement.getInstance();
        IServiceManagement first = () -> answers.add("first");
        // A pushed service starts only when none is running. First runs at its push, second waits
        // until didComplete(first) starts it.
        manager.push(first);
        manager.push(() -> answers.add("second"));
        assertEquals(List.of("first"), answers);
        manager.didComplete(first);
        assertEquals(List.of("first", "second"), answers);
    }

    // Dialogs

    private CallbackDialog dialogRecorder(final String name) {
        // Records "<name> cancel", "<name> accept" or "<name> failed", so one list shows which
        // dialog answered and how.
        return new CallbackDialog() {
            @Override
            public void onClickCancel() {
                answers.add(name + " cancel");
            }

            @Override
            public void onClickAccecpt() {
                answers.add(name + " accept");
            }

            @Override
            public void onFailed() {
                answers.add(name + " failed");
            }
        };
    }

    /**
     * Idling lets a pending show run. getLatestDialog gives the most recently shown dialog, and
     * the cast fails if it is not an AlertDialog.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Tries the positive, negative and neutral buttons in that order and presses the first whose
     * text equals the label. It then idles, so the callback or the next dialog has run before the
     * caller goes on.
     */
    private static void click(AlertDialog dialog, String label) {
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && label.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Depth-first and parent before children; the root itself is included when it matches.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * Every field gets the same text, so forms with several fields are all filled.
     */
    private static void fill(AlertDialog dialog, String text) {
        List<View> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), EditText.class, fields);
        for (View field : fields) ((EditText) field).setText(text);
    }

    /** An empty form fails behind the "Login Error" alert, a filled one is accepted, cancel cancels. */
    private void formDialog(String name, Runnable show, String ok, String cancel) {
        show.run();
        click(shown(), ok);
        // Pressing ok on the empty form opens a second dialog, the alert, which is now the latest.
        // The form's onFailed is recorded at this point.
        AlertDialog alert = shown();
        assertEquals("Login Error", shadowOf(alert).getTitle().toString());
        // The alert's own button dismisses it; this records nothing.
        click(alert, "ตกลง");
        show.run();
        AlertDialog form = shown();
        fill(form, "somchai");
        click(form, ok);
        show.run();
        click(shown(), cancel);
        assertEquals(List.of(name + " failed", name + " accept", name + " cancel"), answers);
        // formDialogs calls this four times and each call compares the whole list, so it must
        // start empty.
        answers.clear();
    }

    @Test
    public void formDialogs() {
        // All four forms use the same accept and cancel labels.
        formDialog("login", () -> new DialogLogin(dialogRecorder("login")).showPopup(activity, "Login", ""), "ตกลง", "ยกเลิก");
        formDialog("user", () -> new DialogUserAuthen(dialogRecorder("user")).showPopup(activity, "Login", ""), "ตกลง", "ยกเลิก");
        formDialog("register", () -> new DialogRegister(dialogRecorder("register")).showPopup(activity, "Register", ""), "ตกลง", "ยกเลิก");
        formDialog("forgot", () -> new DialogForgotPassword(dialogRecorder("forgot")).showPopup(activity, "Forgot", ""), "ตกลง", "ยกเลิก");

        new DialogUserAuthen(dialogRecorder("user")).showPopup(activity, "Login", "");
        List<View> links = new ArrayList<>();
        collect(shown().getWindow().getDecorView(), TextView.class, links);
        // Buttons are TextViews too, so this search covers them. get() throws if no view reads
        // "Register".
        links.stream().filter(v -> "Register".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        // The register link replaces the user dialog with the register form, which is now the
        // latest dialog.
        assertEquals("Register", shadowOf(shown()).getTitle().toString());

        DialogRegister register = new DialogRegister(dialogRecorder("register"));
        register.showPopup(activity, "Register", "");
        AlertDialog form = shown();
        // Every field gets the address, including the one getEmail reads back after accept.
        fill(form, "somchai@example.com");
        List<View> choices = new ArrayList<>();
        collect(form.getWindow().getDecorView(), RadioButton.class, choices);
        choices.get(1).performClick(); // E-Mail
        click(form, "ตกลง");
        assertEquals("somchai@example.com", register.getEmail());
    }

    @Test
    public void choiceAndInputDialogs() {
        new DialogConfirmation(dialogRecorder("confirm")).showPopup(activity, "Confirm", "Sure?");
        AlertDialog confirm = shown();
        // Pressed by its role rather than its label; the next shown() call does the idling.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        new DialogNotification(dialogRecorder("notice")).showPopup(activity, "Terms", "Accept?");
        click(shown(), "ยอมรับ");
        new DialogNotification(dialogRecorder("notice")).showPopup(activity, "Terms", "Accept?");
        click(shown(), "ไม่ยอมรับ");

        DialogSingleInput input = new DialogSingleInput(new CallbackSingleInputDialog() {
            @Override
            public void onClickAccecpt(String text) {
                answers.add("input accept " + text);
            }

            @Override
            public void onClickCancel(boolean cancel) {
                answers.add("input cancel " + cancel);
            }

            @Override
            public void onClickNeuTral(String text) {
                answers.add("input neutral " + text);
            }
        });
        // The three labels let click() tell the buttons apart. OK leads to accept, Later to
        // neutral and Cancel to cancel.
        input.setButtonText("OK", "Later", "Cancel");
        input.showPopup(activity, "Name", "Your name");
        AlertDialog dialog = shown();
        fill(dialog, "Nok");
        click(dialog, "OK");
        input.showPopup(activity, "Name", "Your name");
        dialog = shown();
        fill(dialog, "Noi"); // the text now in the field, not the last accepted one
        click(dialog, "Later");
        input.showPopup(activity, "Name", "Your name");
        // Pressing the Cancel button reports false to onClickCancel.
        click(shown(), "Cancel");
        assertEquals(List.of("confirm accept", "notice accept", "notice cancel", "input accept Nok",
                "input neutral Noi", "input cancel false"), answers);
    }
}
