/*
 * Covers the main screen after sign-in: switching among its four tab fragments, collapsing and
 * restoring the dial pad, the press-back-twice exit prompt, telling registered layout listeners
 * when the keyboard opens or closes, and opening a contact's detail screen that closes on an edge
 * swipe. Tab fragments are found by their class name as tag, and the pad's position is read from
 * its translationY once its animation has had time to run.
 */
package com.just.call.ui.activity;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.just.call.AppTest;
import com.just.call.R;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.dial.AddressBookFragment;
import com.just.call.ui.dial.CallRecordFragment;
import com.just.call.ui.dial.DialFragment;
import com.just.call.ui.dial.SetupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Returns null if no fragment was added under that class name.
     */
    private static Fragment tab(MainActivity activity, Class<?> cls) {
        return activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /**
     * Advances the looper half a second so a running pad animation ends; 0 means the pad is up, a
     * positive offset means it has moved down.
     */
    private static float padY(MainActivity activity) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity.findViewById(R.id.llyt_local_input).getTranslationY();
    }

    @Test
    public void theTabsShowOneRootFragmentAndDialingAgainExpandsThePad() throws Exception {
        MainActivity activity = signedIn();
        Class<?>[] tabs = {AddressBookFragment.class, DialFragment.class, CallRecordFragment.class, SetupFragment.class};
        int[] buttons = {R.id.rbtn_address_book, R.id.rbtn_dialing, R.id.rbtn_history, R.id.rbtn_set};
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
        // Only the address book, index 0, starts visible; each button then shows exactly its own
        // fragment, visiting dialing, history, settings and back.
        for (int i = 0; i < 4; i++) assertEquals(i != 0, tab(activity, tabs[i]).isHidden());
        for (int i : new int[]{1, 2, 3, 0}) {
            click(activity, buttons[i]);
            for (int j = 0; j < 4; j++) assertEquals(j != i, tab(activity, tabs[j]).isHidden());
        }

        click(activity, R.id.rbtn_dialing);
        // iv_change moves the pad down; pressing the dialing tab while already on it brings it
        // back to 0.
        click(activity, R.id.iv_change);
        assertTrue(padY(activity) > 0);
        click(activity, R.id.rbtn_dialing);
        assertEquals(0f, padY(activity), 0f);
    }

    @Test
    public void backOnceAsksToPressAgainAndAfterTheIntervalAsksAgain() throws Exception {
        MainActivity activity = signedIn();
        // Keys other than back are not consumed.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        Thread.sleep(2100); // the app reads the real clock; a press within 2 s calls System.exit
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theKeyboardOpeningAndClosingIsToldToTheDialPad() throws Exception {
        MainActivity activity = signedIn();
        click(activity, R.id.rbtn_dialing);
        final List<Object> told = new ArrayList<>();
        activity.layoutListeners.add(new Consumer() {
            @Override
            public <O> void accept(O obj) {
                told.add(obj);
            }
        });
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        View root = activity.findViewById(R.id.llyt_root_layout);
        // Arguments are new left, top, right, bottom then the old four. With h = 800: the height
        // falls 800 to 400 and 开启 is told; growth from 600 to 800 and a drop to 0 tell nothing
        // more.
        activity.onLayoutChange(root, 0, 0, 100, h / 2, 0, 0, 100, h);
        activity.onLayoutChange(root, 0, 0, 100, h, 0, 0, 100, h - h / 4);
        activity.onLayoutChange(root, 0, 0, 100, 0, 0, 0, 100, h);
        assertEquals(Arrays.asList("开启"), told);
        assertEquals(0f, padY(activity), 0f);
        // Growing from 400 back to 800 tells 关闭 and moves the pad down.
        activity.onLayoutChange(root, 0, 0, 100, h, 0, 0, 100, h / 2);
        assertEquals(Arrays.asList("开启", "关闭"), told);
        assertTrue(padY(activity) > 0);
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Fixed y of 300; only x changes across a gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 300, 0));
    }

    @Test
    public void screensSlideInFromTheRightAndCloseWithAnEdgeSwipe() throws Exception {
        MainActivity activity = signedIn();
        activity.getSupportActionBar().setTitle("T");
        // The support action bar's title is the toolbar's.
        assertEquals("T", activity.toolbarLayout.toolbar.getTitle());
        idle();
        RecyclerView list = (RecyclerView) tab(activity, AddressBookFragment.class).getView().findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(R.anim.translate_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        AddressBookSearchDetailActivity detail = (AddressBookSearchDetailActivity) startNext(activity);

        View decor = detail.getWindow().getDecorView();
        float w = decor.getWidth();
        touch(decor, MotionEvent.ACTION_DOWN, 5);
        // With a width of 480 the finger goes 5, 53, 197; moving alone does not finish, lifting at
        // 40% does.
        touch(decor, MotionEvent.ACTION_MOVE, 5 + w * 0.1f);
        touch(decor, MotionEvent.ACTION_MOVE, 5 + w * 0.4f);
        assertFalse(detail.isFinishing());
        touch(decor, MotionEvent.ACTION_UP, 5 + w * 0.4f);
        assertTrue(detail.isFinishing());
    }
}
