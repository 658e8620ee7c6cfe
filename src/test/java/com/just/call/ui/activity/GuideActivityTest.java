/*
 * Exercises the sign-in screen against the call-back server HostApp runs: the launcher leading
 * there, requesting a voice code with its input checks and countdown, the server's refusal, an
 * unreachable server and a bad reply, signing in with the code the server recorded, and the code
 * button's reset after a call ends. Each test builds a fresh GuideActivity; the one that repoints
 * call.server relies on HostApp setting it back at the next application start.
 */
package com.just.call.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.just.call.AppTest;
import com.just.call.HostApp;
import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the views are ready and any start-up redirect has
     * already happened.
     */
    private GuideActivity guide() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theAppStartsToTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the package manager's launch intent, as the phone would start the app.
        Activity activity = startNextOf(launch);
        assertTrue(activity instanceof GuideActivity);
        assertEquals("语音验证", ((TextView) activity.findViewById(R.id.tv_btn_code)).getText().toString());
        assertTrue(activity.findViewById(R.id.llyt_login_btn).isShown());
        assertTrue(activity.findViewById(R.id.ev_local_phonenumber).isShown());
    }

    private static Activity startNextOf(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A launch intent naming a missing class fails the test rather than throwing a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theVoiceCodeIsPhonedToAGoodNumber() throws Exception {
        GuideActivity activity = guide();
        click(activity, R.id.llyt_btn_code);
        assertEquals("请输入号码", snackbar(activity));
        // Three seconds of looper time is enough for the snackbar to be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(snackbar(activity));
        // Five digits get the format message.
        type(activity, R.id.ev_local_phonenumber, "12345");
        click(activity, R.id.llyt_btn_code);
        assertEquals("号码格式不正确", snackbar(activity));

        type(activity, R.id.ev_local_phonenumber, LOCAL);
        click(activity, R.id.llyt_btn_code);
        // A valid number disables the button at once and shows a countdown in seconds while the
        // request runs.
        assertFalse(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        assertTrue(((TextView) activity.findViewById(R.id.tv_btn_code)).getText().toString().matches("\\d+秒"));
        waitForSnackbar(activity, "请求语音验证码，将会收到01058888888的电话");
        String code = activity.verifyCode;
        assertTrue(code.matches("\\d{4}"));
        // The code the activity keeps must be the one the server recorded for this number.
        assertEquals(code, HostApp.server.codeFor(LOCAL));
    }

    @Test
    public void theServerRefusalNetworkErrorAndBadReplyAreShown() throws Exception {
        GuideActivity activity = guide();
        // A number the server refuses; the reply is shown as the account message.
        type(activity, R.id.ev_local_phonenumber, "010-62345678");
        click(activity, R.id.llyt_btn_code);
        waitForSnackbar(activity, "账号错误");

        // Nothing listens on port 1 of localhost, so the connection fails; the property stays
        // changed until HostApp's next onCreate.
        System.setProperty("call.server", "http://127.0.0.1:1");
        activity = guide();
        type(activity, R.id.ev_local_phonenumber, LOCAL);
        click(activity, R.id.llyt_btn_code);
        waitForSnackbar(activity, "网络错误，请重试");

        HttpServer notXml = notXmlServer();
        try {
            activity = guide();
            type(activity, R.id.ev_local_phonenumber, LOCAL);
            click(activity, R.id.llyt_btn_code);
            waitForSnackbar(activity, "结果解析发生错误");
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            notXml.stop(0);
        }
    }

    @Test
    public void signingInStoresTheNumberAndOpensTheMainScreen() throws Exception {
        GuideActivity activity = guide();
        type(activity, R.id.ev_local_phonenumber, LOCAL);
        click(activity, R.id.llyt_login_btn);
        assertEquals("请输入验证码", snackbar(activity));
        click(activity, R.id.llyt_btn_code);
        waitForSnackbar(activity, "请求语音验证码，将会收到01058888888的电话");
        // Picks whichever of 0000 and 1111 differs from the real code, so this attempt is always
        // wrong.
        type(activity, R.id.ev_code, "0000".equals(activity.verifyCode) ? "1111" : "0000");
        click(activity, R.id.llyt_login_btn);
        assertEquals("验证码不正确", snackbar(activity));
        // A wrong code stores nothing.
        assertNull(CallRecordManager.getInstance().getLastRecord());

        // The server's record for the number is the correct code.
        type(activity, R.id.ev_code, HostApp.server.codeFor(LOCAL));
        click(activity, R.id.llyt_login_btn);
        assertEquals(LOCAL, CallRecordManager.getInstance().getLastRecord().phoneNumber);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().startsWith("客官，您好！"));
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(startNext(activity) instanceof MainActivity);
        assertTrue(activity.isFinishing());

        // The next start finds the stored number and goes straight on
        GuideActivity next = guide();
        assertTrue(next.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEndOfACallThatWasNotOutgoingResetsTheCodeButton() throws Exception {
        GuideActivity activity = guide();
        type(activity, R.id.ev_local_phonenumber, LOCAL);
        click(activity, R.id.llyt_btn_code);
        assertFalse(activity.findViewById(R.id.llyt_btn_code).isEnabled());

        Application app = RuntimeEnvironment.getApplication();
        // The shadow reports IDLE as the call state from here on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        // After an outgoing-call broadcast, the first state change leaves the button disabled.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertFalse(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        // A second state change with no outgoing call before it resets the button and its label.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertTrue(activity.findViewById(R.id.llyt_btn_code).isEnabled());
        assertEquals("语音验证", ((TextView) activity.findViewById(R.id.tv_btn_code)).getText().toString());
    }
}
