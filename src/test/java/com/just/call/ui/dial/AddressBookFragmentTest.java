/*
 * Tests the address book tab: its grouped, sorted list and the letter bar, the progress dialog
 * while contacts load, the toast when contacts are refused, swipe-to-delete rows, and a tapped
 * contact's detail and call. Helpers idle the main looper before finding the list or a row and
 * after every touch, so layout and posted work are done before assertions. Row indices follow
 * HostApp's book, which sorts to 123客服, Alice, 李四, 张三.
 */
package com.just.call.ui.dial;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.just.call.AppTest;
import com.just.call.HostApp;
import com.just.call.R;
import com.just.call.entity.CallRecord;
import com.just.call.mvp.model.Contacts;
import com.just.call.ui.activity.MainActivity;
import com.just.call.ui.adapter.AddressBookAdapter;
import com.just.call.ui.callback.CallDataManager;
import com.just.call.ui.netcall.NetCallManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressBookFragmentTest extends AppTest {

    private static RecyclerView list(MainActivity a) {
        idle();
        return (RecyclerView) a.getSupportFragmentManager().findFragmentByTag(AddressBookFragment.class.getName())
                .getView().findViewById(R.id.recyclerView);
    }

    /**
     * Idles first; a row not laid out would give a null holder.
     */
    private static View row(RecyclerView rv, int i) {
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<Contacts> contacts() {
        return CallDataManager.getInstance().contacts;
    }

    private static void touch(View v, int action, float x, float y) {
        // Both times are 0 and idle() follows so each event's effects are settled.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    @Test
    public void theBookListsContactsUnderLettersAndTheLetterBarScrolls() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Added before signedIn so the load sees them: 21 rows, with 张三's two merging, give 20
        // contacts.
        for (int i = 10; i < 25; i++) HostApp.addContact(resolver, i, "M" + i, "130000000" + i, Phone.TYPE_MOBILE, "M" + i);
        HostApp.addContact(resolver, 9, "bob", "13000000009", Phone.TYPE_MOBILE, "bob");
        MainActivity a = signedIn();
        RecyclerView rv = list(a);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(20, contacts().size());
        // Sorting ignores case, so bob follows Alice, and its header is the upper-case B.
        assertEquals("Alice bob B", contacts().get(1).getName() + " " + contacts().get(2).getName() + " "
                + (char) ((AddressBookAdapter) rv.getAdapter()).getHeaderId(2));
        View li = row(rv, 3);
        assertEquals("李四 13987654321 四", text(li, R.id.tv_name) + " " + text(li, R.id.tv_number1) + " " + text(li, R.id.tv_first));
        Contacts zhang = contacts().get(19);
        // 张三 sorts last at 19 and carries its second number through getNextContacts.
        assertEquals("张三 13812345678 01062345678", zhang.getName() + " " + zhang.getPhoneNumber() + " " + zhang.getNextContacts().getPhoneNumber());

        View bar = a.findViewById(R.id.qbar);
        TextView shown = (TextView) a.findViewById(R.id.qbar_dialog);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // The bar has 27 slots, # then A to Z; 26.5/27 of the height is the middle of the last, Z,
        // and the list scrolls so 张三 at 19 is in view.
        touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27);
        assertEquals("Z", shown.getText().toString());
        assertTrue(shown.isShown());
        assertEquals(19, lm.findLastVisibleItemPosition());
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() * 26.5f / 27);
        assertFalse(shown.isShown());
        // y = 1 falls in the first slot, #, which scrolls back to the top.
        touch(bar, MotionEvent.ACTION_DOWN, 5, 1);
        assertEquals("#", shown.getText().toString());
        assertEquals(0, lm.findFirstVisibleItemPosition());
    }

    @Test
    public void aProgressDialogShowsWhileLoading() throws Exception {
        waitFor(() -> CallDataManager.getInstance().state == CallDataManager.STATE_LOADED);
        CallDataManager m = CallDataManager.getInstance();
        // Forcing LOADING makes a new MainActivity show the progress dialog and an empty list
        // until a fresh MyTask finishes and sets LOADED, after which the dialog is gone and
        // HostApp's four contacts appear.
        m.state = CallDataManager.STATE_LOADING;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(0, list(a).getAdapter().getItemCount());
        m.new MyTask().execute();
        waitFor(() -> m.state == CallDataManager.STATE_LOADED);
        assertFalse(progress.isShowing());
        assertEquals(4, list(a).getAdapter().getItemCount());
    }

    @Test
    @Config(application = HostApp.WithoutContacts.class)
    public void refusedContactsAreToldOfWithAToast() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast may come after setup, so it is waited for.
        waitFor(() -> "请打开读取通讯录权限,重新打开App".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    private static View swipe(View row) {
        // Drags right to left across 80% of the row at mid-height, which reveals its delete
        // button.
        float w = row.getWidth(), y = row.getHeight() / 2f;
        touch(row, MotionEvent.ACTION_DOWN, w * 0.9f, y);
        touch(row, MotionEvent.ACTION_MOVE, w * 0.5f, y);
        touch(row, MotionEvent.ACTION_UP, w * 0.1f, y);
        return row.findViewById(R.id.tv_delete);
    }

    private static AlertDialog tap(View delete) {
        // Returns the newest dialog, the one this click opened.
        delete.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSwipedContactIsDeletedAfterConfirming() throws Exception {
        MainActivity a = signedIn();
        RecyclerView rv = list(a);
        View delete = swipe(row(rv, 2));
        AlertDialog dialog = tap(delete);
        assertEquals("提示", text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        // Row 2 is 李四; cancelling leaves all four contacts.
        assertEquals("确定删除李四?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, contacts().size());

        // Lets more than a second of wall-clock time pass before the same delete view is clicked
        // again.
        Thread.sleep(1010);
        tap(delete).getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", snackbar(a));
        assertEquals(3, contacts().size());
        assertEquals(3, rv.getAdapter().getItemCount());
        // Confirming removes 李四 from the manager's list and the adapter alike.
        for (Contacts c : contacts()) assertFalse("李四".equals(c.getName()));
    }

    @Test
    public void openingARowClosesTheOneOpenBefore() throws Exception {
        RecyclerView rv = list(signedIn());
        View first = swipe(row(rv, 2));
        assertTrue(first.isShown());
        View second = swipe(row(rv, 1));
        assertTrue(second.isShown());
        // Opening row 1 hides row 2's delete button.
        assertFalse(first.isShown());
    }

    @Test
    public void aTappedContactShowsItsNumbersAndCallsBack() throws Exception {
        MainActivity a = signedIn();
        // Row 3 is 张三; its detail lists both numbers, mobile first.
        row(list(a), 3).performClick();
        Activity detail = startNext(a);
        assertEquals("张三", text(detail, R.id.tv_name));
        RecyclerView numbers = (RecyclerView) detail.findViewById(R.id.recyclerView);
        View mobile = row(numbers, 0);
        assertEquals("手机:13812345678", text(mobile, R.id.tv_number_type) + text(mobile, R.id.tv_phone_num));
        assertEquals(2, numbers.getAdapter().getItemCount());

        mobile.findViewById(R.id.iv_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("使用悦呼电话呼叫 张三 13812345678", text(call.getWindow().getDecorView(), R.id.tv_title) + " "
                + text(call.getWindow().getDecorView(), R.id.tv_name) + " " + text(call.getWindow().getDecorView(), R.id.tv_number));
        // Confirming shows the dialing message at once, then success; the stored record's type is
        // the success text.
        call.findViewById(R.id.tv_submit).performClick();
        assertEquals("正在拨号中，请稍等...", snackbar(detail));
        waitForSnackbar(detail, "呼叫成功");
        List<CallRecord> calls = NetCallManager.getInstance().callHistoryDao.loadAll();
        assertEquals(1, calls.size());
        assertEquals("张三 13812345678 呼叫成功", calls.get(0).name + " " + calls.get(0).number + " " + calls.get(0).type);
    }

    @Test
    public void theHeaderLetterIsTheSortKeysFirstLatinLetterElseHash() {
        // Only the first character counts: a Latin letter gives its upper case, while a digit, a
        // Chinese character, an empty key or null gives #; 3a shows the rest is not searched.
        String[] keys = {"ZHANG", "li", "3a", "张", "", null};
        List<Contacts> data = new ArrayList<>();
        for (String key : keys) data.add(new Contacts(1, "n", "1", "2", key));
        AddressBookAdapter adapter = new AddressBookAdapter(new RecyclerView(RuntimeEnvironment.getApplication()));
        adapter.setData(data);
        StringBuilder letters = new StringBuilder();
        // getHeaderId returns the letter's character code, cast back to char here.
        for (int i = 0; i < keys.length; i++) letters.append((char) adapter.getHeaderId(i));
        assertEquals("ZL####", letters.toString());
    }
}
