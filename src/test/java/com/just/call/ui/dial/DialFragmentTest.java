/*
 * Drives the dial-pad tab of MainActivity: it presses keypad buttons found by resource name, reads
 * back the formatted input, and checks the matches listed under it and whether the pad is folded.
 * dialTab stores the fragment's root view in pad, and every helper looks up views inside it, so
 * dialTab must run first. A call is checked either through the confirmation helper or, when it is
 * refused, through the snackbar text and an empty call history.
 */
package com.just.call.ui.dial;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.just.call.AppTest;
import com.just.call.R;
import com.just.call.ui.activity.MainActivity;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.netcall.NetCallManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DialFragmentTest extends AppTest {
    private View pad;

    private MainActivity dialTab(MainActivity activity) throws Exception {
        click(activity, R.id.rbtn_dialing);
        pad = activity.getSupportFragmentManager().findFragmentByTag(DialFragment.class.getName()).getView();
        return activity;
    }

    /**
     * Each character maps to a key whose id is named iv_num followed by that character, looked up
     * by name in the app package, so only characters with such a key can be pressed. The input
     * text is collected after every press, so a test can check each intermediate format.
     */
    private List<String> press(String digits) {
        List<String> shown = new ArrayList<>();
        for (char c : digits.toCharArray()) {
            pad.findViewById(pad.getResources().getIdentifier("iv_num" + c, "id", "com.just.call")).performClick();
            shown.add(text(pad, R.id.ev_input));
        }
        return shown;
    }

    private String delete() {
        pad.findViewById(R.id.iv_delete).performClick();
        return text(pad, R.id.ev_input);
    }

    private View row(int i) {
        RecyclerView list = (RecyclerView) pad.findViewById(R.id.recyclerView);
        list.scrollToPosition(i);
        settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Returns the part of the view's text covered by its first ForegroundColorSpan. The text must
     * be a Spanned with at least one such span, or the cast or the array access fails.
     */
    private static String highlighted(View row, int id) {
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void typedDigitsListTheMatchesAndAMatchIsCalledBack() throws Exception {
        MainActivity activity = dialTab(signedIn());
        // After 1, 2 and 3 the input reads 123-, so a dash follows the third digit. The first
        // match first marks the typed digits in its name and, after 12345, in its number. One
        // delete removes the last digit and leaves 123-4, and typing 5 again restores the match
        // before it is clicked.
        assertEquals("123-", press("123").get(2));
        assertEquals("123", highlighted(row(0), R.id.tv_name));
        press("45");
        assertEquals("12345", highlighted(row(0), R.id.tv_number));
        assertEquals("123-4", delete());
        press("5");
        row(0).performClick();
        confirmCall(activity, "张三 13812345678");
    }

    @Test
    public void dashesFollowTheNumberKindAndDeletingWalksBack() throws Exception {
        dialTab(signedIn());
        // Expected full formats: an 11-digit mobile number as 3-4-4, a number with a four-digit
        // area code as 4-8, and one starting with 010 as 3-8.
        String[][] cases = {{"13812345678", "138-1234-5678"}, {"057112345678", "0571-12345678"},
                {"01062345678", "010-62345678"}};
        for (String[] c : cases) {
            List<String> typed = press(c[0]);
            assertEquals(c[1], typed.remove(typed.size() - 1));
            // After the full format is removed and checked, typed holds the texts seen after 1 to
            // n-1 digits. The empty string is put first so the list lines up with what deleting
            // reports.
            typed.add(0, "");
            List<String> deleted = new ArrayList<>();
            while (!deleted.contains("")) deleted.add(0, delete());
            assertEquals(c[0], typed, deleted);
        }
    }

    @Test
    public void theCallButtonNeedsALocalNumberAndANetwork() throws Exception {
        // A MainActivity built directly, without signedIn, is what reaches the snackbar asking for
        // a local number.
        MainActivity activity = dialTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        press("10086");
        click(activity, R.id.iv_call);
        assertEquals("请先设置本机号码", snackbar(activity));
        activity = dialTab(signedIn());
        // With no active network the network snackbar appears. The sleep and idle give any
        // background request time to finish, so the empty call history shows that no call was made
        // or recorded.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        press("10086");
        click(activity, R.id.iv_call);
        assertEquals("请连接网络", snackbar(activity));
        Thread.sleep(300);
        idle();
        assertEquals(Collections.emptyList(), NetCallManager.getInstance().callHistoryDao.loadAll());
    }

    @Test
    public void theChangeKeyTouchesAndKeyboardFoldOrUnfoldThePad() throws Exception {
        // Folded means the change key is turned to 180 degrees and the input area has moved down.
        // Two touches on the list fold the pad, selecting the dial tab again unfolds it, and a
        // touch on the input folds it. The 关闭 layout event unfolds it, while 开启 leaves it
        // unfolded.
        MainActivity activity = dialTab(signedIn());
        click(activity, R.id.iv_change);
        assertCollapsed(true);
        click(activity, R.id.iv_change);
        assertCollapsed(false);
        touch(R.id.recyclerView);
        touch(R.id.recyclerView);
        assertCollapsed(true);
        click(activity, R.id.rbtn_dialing);
        assertCollapsed(false);
        touch(R.id.ev_input);
        assertCollapsed(true);
        for (Consumer listener : activity.layoutListeners) listener.accept("关闭");
        assertCollapsed(false);
        for (Consumer listener : activity.layoutListeners) listener.accept("开启");
        assertCollapsed(false);
    }

    private void touch(int id) {
        pad.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void assertCollapsed(boolean collapsed) {
        // Settling first lets any fold animation finish, so the rotation is exactly 180 or 0. Any
        // downward translation counts as folded.
        settle();
        assertEquals(collapsed ? 180f : 0f, pad.findViewById(R.id.iv_change).getRotation(), 0f);
        assertEquals(collapsed, pad.findViewById(R.id.llyt_local_input).getTranslationY() > 0);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
