package com.just.call;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.call.app.CallRecordManager;
import com.just.call.entity.CallRecord;
import com.just.call.ui.activity.MainActivity;
import com.just.call.ui.callback.CallDataManager;
import com.just.call.ui.netcall.NetCallManager;
import com.just.core.basic.widget.Snackbar;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the app's tests; HostApp has started the app before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String LOCAL = "13800000000";

    /** Runs the main looper until the condition holds (answers come from other threads), 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Confirms the call dialog that shows the name and number, and sees the call-back call recorded. */
    public static void confirmCall(Activity activity, String nameAndNumber) throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(nameAndNumber, text(dialog, R.id.tv_name) + " " + text(dialog, R.id.tv_number));
        dialog.findViewById(R.id.tv_submit).performClick();
        waitForSnackbar(activity, "呼叫成功");
        CallRecord record = NetCallManager.getInstance().callHistoryDao.loadAll().get(0);
        assertEquals(nameAndNumber, record.name + " " + record.number);
    }

    /** The message of the snackbar showing over the activity, or null. */
    public static String snackbar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof Snackbar.SnackbarLayout) {
                return ((Snackbar.SnackbarLayout) child).getMessageView().getText().toString();
            }
        }
        return null;
    }

    /** Waits for the snackbar to show the message. */
    public static void waitForSnackbar(final Activity activity, final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(snackbar(activity));
            }
        });
    }

    /** Taps the view; xUtils drops a tap that follows another within 300 ms. */
    public static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310);
        activity.findViewById(id).performClick();
        idle();
    }

    /** Starts the activity that the activity has asked to start. */
    public static Activity startNext(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a server that answers every request with a body that is not XML; call.server points at it. */
    public static HttpServer notXmlServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("ok!".getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("call.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The main screen of a user signed in as LOCAL, with the contacts loaded. */
    public static MainActivity signedIn() throws Exception {
        CallRecordManager.getInstance().addRecord(LOCAL, "1234");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallDataManager.getInstance().state == CallDataManager.STATE_LOADED;
            }
        });
        return activity;
    }
}
