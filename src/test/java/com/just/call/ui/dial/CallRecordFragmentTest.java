/*
 * Drives the call-history tab of MainActivity under Robolectric and checks what the fragment lists
 * from the call-log provider. Each test adds rows to the log or deletes them through the
 * application's ContentResolver, opens the tab, and then reads the adapter's data and the bound
 * row views. The helpers advance the main looper by 500 ms after each step, so posted loads and
 * layout passes run before anything is asserted. The com.just.call.after_call broadcast makes the
 * fragment reload. One test installs a provider subclass that keeps every cursor it returns, so it
 * can check that each one was closed.
 */
package com.just.call.ui.dial;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.just.call.AppTest;
import com.just.call.HostApp;
import com.just.call.R;
import com.just.call.entity.CallRecord;
import com.just.call.ui.activity.MainActivity;
import com.just.lzj.libs.util.JodaUtils;

import host.CallLogProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallRecordFragmentTest extends AppTest {
    /**
     * Rows added or deleted through this resolver are what the assertions compare against the
     * fragment's list after it loads or reloads.
     */
    private final ContentResolver log = RuntimeEnvironment.getApplication().getContentResolver();
    private CallRecordFragment fragment;

    /**
     * The fragment is looked up by its class name, the tag it is added under. The settle
     * afterwards lets its first load and layout finish before any row is read.
     */
    private MainActivity historyTab() throws Exception {
        MainActivity activity = signedIn();
        click(activity, R.id.rbtn_history);
        fragment = (CallRecordFragment) activity.getSupportFragmentManager().findFragmentByTag(CallRecordFragment.class.getName());
        settle();
        return activity;
    }

    private View row(int i) {
        // RecyclerView keeps holders only for rows that are laid out, so
        // findViewHolderForAdapterPosition gives null for an off-screen position. Scrolling to the
        // position and settling first lays that row out.
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(i);
        settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow remembers the resource id a drawable was created from, so
        // the row's type icon can be compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId();
    }

    private int noData() {
        return fragment.getView().findViewById(R.id.iv_no_data).getVisibility();
    }

    private List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        for (Object r : fragment.adapter.getData()) numbers.add(((CallRecord) r).number);
        return numbers;
    }

    private static void settle() {
        // Runs every task due on the main looper within the next 500 ms of simulated time, delayed
        // ones included, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View row, int action, float x) {
        // The event time, the y of 20 and the meta state are fixed. Only the action and x change,
        // which is all the row's horizontal swipe handling reads.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    /** Swipes the row open and confirms its deletion. */
    private void delete(int i) {
        View row = row(i), delete = row.findViewById(R.id.tv_delete);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        // Dragging from x 300 to 150 moves 150 px left, past the touch slop. The row opens and
        // leaves the delete view shown only if the drag covered more than half that view's width.
        touch(row, MotionEvent.ACTION_DOWN, 300);
        touch(row, MotionEvent.ACTION_MOVE, 150);
        touch(row, MotionEvent.ACTION_UP, 150);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The phone's call log, keeping each cursor that it hands out. */
    public static class KeptCursorsCallLog extends CallLogProvider {
        /**
         * Static, so the test can read it after the provider instance that Robolectric creates has
         * handed its cursors to the app; the list only ever grows.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The parent provider does the query. The cursor is kept and returned unchanged, so
            // the test can later ask whether the code that received it closed it.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * Starts from the three calls already in the log when the tab opens. After the second row is
     * clicked and the call confirmed, the newly added 95588 call is listed first, so the list was
     * reloaded. Deleting row 2 removes 13812345678. The log then holds no incoming-type call,
     * which shows the deletion reached the provider and that this was the only incoming call. The
     * second deletion is checked only after the after_call broadcast makes the list reload from
     * the log.
     */
    @Test
    public void theCallLogIsListedAndARowIsCalledBackOrDeleted() throws Exception {
        MainActivity activity = historyTab();
        assertEquals(Arrays.asList("10086", "13812345678", "13987654321"), numbers());
        View missed = row(0);
        assertEquals("10086", text(missed, R.id.tv_phoenumber));
        assertEquals(View.GONE, missed.findViewById(R.id.tv_name).getVisibility());
        assertEquals(R.drawable.missed_calls, icon(missed));
        // The time cell is expected to hold JodaUtils.getDateDesc1 of the record's own date, so
        // the expected text is computed the same way rather than fixed.
        assertEquals(JodaUtils.getDateDesc1(((CallRecord) fragment.adapter.getItem(0)).date), text(missed, R.id.tv_time));
        HostApp.addCall(log, null, "95588", Calls.OUTGOING_TYPE, System.currentTimeMillis(), 5);
        row(1).performClick();
        confirmCall(activity, "张三 13812345678");
        assertEquals("95588", numbers().get(0));
        delete(2);
        assertEquals(0, log.delete(Calls.CONTENT_URI, Calls.TYPE + "=" + Calls.INCOMING_TYPE, null));
        assertEquals(Arrays.asList("95588", "10086", "13987654321"), numbers());
        delete(2);
        activity.sendBroadcast(new Intent("com.just.call.after_call"));
        settle();
        assertEquals(Arrays.asList("95588", "10086"), numbers());
    }

    /**
     * The added call's number has a +86 prefix, spaces and dashes, yet it is listed as
     * 13900001111, so all of these are stripped. Its date two hours back places it third, and its
     * null name leaves the name view gone. Deleting every row and reloading shows the no-data view
     * and an empty adapter.
     */
    @Test
    public void rowsShowTypeIconNameAndBareNumberOrNoDataForAnEmptyLog() throws Exception {
        HostApp.addCall(log, null, "+86 139-0000-1111", Calls.INCOMING_TYPE, System.currentTimeMillis() - 2 * HostApp.HOUR, 3725);
        MainActivity activity = historyTab();
        assertEquals(Arrays.asList("10086", "13812345678", "13900001111", "13987654321"), numbers());
        assertEquals(R.drawable.incoming_call, icon(row(1)));
        assertEquals(View.GONE, row(2).findViewById(R.id.tv_name).getVisibility());
        assertEquals(R.drawable.call_out, icon(row(3)));
        log.delete(Calls.CONTENT_URI, null, null);
        activity.sendBroadcast(new Intent("com.just.call.after_call"));
        settle();
        assertEquals(View.VISIBLE, noData());
        assertEquals(Collections.emptyList(), numbers());
    }

    /**
     * The log is emptied, then 250 outgoing calls are added, numbered 1000 to 100249, with call i
     * dated i minutes before time 0. So 1000 is newest and 1001 is one minute older. Inserting
     * them in shuffled order (seed 7) means the order seen can only come from the dates. Expecting
     * the first 200 shows the list keeps only the 200 newest.
     */
    @Test
    public void theNewest200CallsAreListedNewestFirst() throws Exception {
        log.delete(Calls.CONTENT_URI, null, null);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 250; i++) expected.add("100" + i);
        List<String> shuffled = new ArrayList<>(expected);
        Collections.shuffle(shuffled, new Random(7));
        for (String n : shuffled) HostApp.addCall(log, null, n, Calls.OUTGOING_TYPE, expected.indexOf(n) * -60000L, 1);
        historyTab();
        assertEquals(expected.subList(0, 200), numbers());
    }

    @Test
    public void callsAtTheSameTimeAreListedNewestFirstAndEachReadOfTheLogIsClosed() throws Exception {
        // Registers the cursor-keeping provider for the call-log authority. The expected count of
        // 64 means only the calls added here are listed.
        Robolectric.setupContentProvider(KeptCursorsCallLog.class, CallLog.AUTHORITY);
        Random random = new Random(0);
        // Dates drawn from 0, 60000 and 120000 ms give many ties, so the order check only requires
        // that no record is newer than the one before it.
        for (int i = 0; i < 64; i++) HostApp.addCall(log, null, "100" + i, Calls.OUTGOING_TYPE, random.nextInt(3) * 60000L, 1);
        historyTab().sendBroadcast(new Intent("com.just.call.after_call"));
        settle();
        List<?> records = fragment.adapter.getData();
        assertEquals(64, records.size());
        for (int i = 1; i < 64; i++) assertFalse(((CallRecord) records.get(i)).date.after(((CallRecord) records.get(i - 1)).date));
        // The broadcast causes a second load. Every cursor handed out, across the first load and
        // the reload, must have been closed.
        assertFalse(KeptCursorsCallLog.cursors.isEmpty());
        for (Cursor cursor : KeptCursorsCallLog.cursors) assertTrue(cursor.isClosed());
    }
}
