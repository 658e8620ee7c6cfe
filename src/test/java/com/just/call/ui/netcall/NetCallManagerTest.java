/*
 * Checks NetCallManager's call requests against the test server. A dial-pad call is stored in
 * callHistoryDao and passed to the registered listeners, a second request made while one is
 * running gets no reply, and network or parse failures reach the user only as snackbars. into
 * turns a list into a Consumer, so each test can count what a callback or listener received.
 */
package com.just.call.ui.netcall;

import android.widget.EditText;

import com.just.call.AppTest;
import com.just.call.R;
import com.just.call.entity.CallRecord;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.activity.MainActivity;
import com.just.call.ui.callback.Consumer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetCallManagerTest extends AppTest {

    /**
     * Every object passed to accept is appended to the list as it is, whatever its type.
     */
    private static Consumer into(final List<Object> got) {
        return new Consumer() {
            @Override
            public <O> void accept(O obj) {
                got.add(obj);
            }
        };
    }

    @Test
    public void aCallFromTheDialPadIsShownRecordedAndAnnounced() throws Exception {
        MainActivity activity = signedIn();
        List<Object> told = new ArrayList<>();
        NetCallManager.getInstance().listeners.add(into(told));
        click(activity, R.id.rbtn_dialing);
        ((EditText) activity.findViewById(R.id.ev_input)).setText("13812345678");
        click(activity, R.id.iv_call);
        waitForSnackbar(activity, "呼叫成功");
        List<CallRecord> stored = NetCallManager.getInstance().callHistoryDao.loadAll();
        assertEquals(1, stored.size());
        CallRecord record = stored.get(0);
        // The joined string shows an empty name, the dialled number and the reply's description
        // stored as the type. The date must lie within five seconds of now.
        assertEquals("/13812345678/呼叫成功", record.name + "/" + record.number + "/" + record.type);
        assertTrue(System.currentTimeMillis() - record.date.getTime() < 5000);
        // The listener was told exactly once, and what it got is the stored record, matched by id.
        assertEquals(1, told.size());
        assertEquals(record.id, ((CallRecord) told.get(0)).id);
    }

    @Test
    public void aSecondRequestWhileOneIsInFlightIsDropped() throws Exception {
        MainActivity activity = signedIn();
        final List<Object> first = new ArrayList<>(), second = new ArrayList<>(), third = new ArrayList<>();
        NetCallManager manager = NetCallManager.getInstance();
        // The second request starts before the first has finished. After the first consumer is
        // answered, 300 ms and an idle still leave the second with nothing. A later request is
        // served again: with an empty called number, its consumer gets the reply with result 3 and
        // a snackbar appears.
        manager.requestCallInfo(activity, LOCAL, "13812345678", into(first));
        manager.requestCallInfo(activity, LOCAL, "13987654321", into(second));
        waitFor(() -> first.size() == 1);
        Thread.sleep(300);
        idle();
        assertEquals(0, second.size());
        manager.requestCallInfo(activity, LOCAL, "", into(third));
        waitForSnackbar(activity, "被叫号码错误");
        assertEquals(3, ((Ncresp) third.get(0)).getResult());
    }

    @Test
    public void aNetworkErrorOrUnreadableReplyIsShownAndNotPassedOn() throws Exception {
        // Port 1 on the loopback address normally has no listener, so the request fails to
        // connect. Clearing the static instance lets getInstance create a new manager after each
        // server change.
        System.setProperty("call.server", "http://127.0.0.1:1");
        ReflectionHelpers.setStaticField(NetCallManager.class, "instance", null);
        MainActivity activity = signedIn();
        List<Object> got = new ArrayList<>();
        NetCallManager.getInstance().requestCallInfo(activity, LOCAL, "13812345678", into(got));
        waitForSnackbar(activity, "网络错误，请重试");
        HttpServer notXml = notXmlServer();
        try {
            ReflectionHelpers.setStaticField(NetCallManager.class, "instance", null);
            NetCallManager.getInstance().requestCallInfo(activity, LOCAL, "13812345678", into(got));
            waitForSnackbar(activity, "结果解析发生错误");
        } finally {
            // The server is stopped in finally so that a failed wait does not leave it running.
            // got staying empty shows that neither failure calls the consumer.
            notXml.stop(0);
        }
        assertEquals(0, got.size());
    }
}
