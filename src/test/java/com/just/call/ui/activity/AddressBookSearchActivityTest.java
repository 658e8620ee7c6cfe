/*
 * Drives the contact search screen opened from the main screen and the contact detail screen,
 * against HostApp's five number rows. Small helpers type a query, wait for the list and read a
 * row, and lit() pulls out the highlighted part of a field so the tests can check which substring
 * matched. The detail test builds its own contact chain and passes it in the intent.
 */
package com.just.call.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.just.call.AppTest;
import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.entity.CallRecord;
import com.just.call.mvp.model.Contacts;
import com.just.call.ui.netcall.NetCallManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressBookSearchActivityTest extends AppTest {

    /**
     * Returns the text under the first ForegroundColorSpan, the coloured match; empty when the
     * text is plain or uncoloured.
     */
    private static String lit(View row, int id) {
        CharSequence t = ((TextView) row.findViewById(id)).getText();
        if (!(t instanceof Spanned)) return "";
        Spanned s = (Spanned) t;
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? "" : s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
    }

    /**
     * Setting the text starts a search; idle() lets it finish before the list is read.
     */
    private static RecyclerView type(Activity s, String text) {
        ((EditText) s.findViewById(R.id.ev_search)).setText(text);
        idle();
        return (RecyclerView) s.findViewById(R.id.recyclerView);
    }

    /**
     * Idles again so the list is laid out; findViewHolderForAdapterPosition returns null for a row
     * not laid out.
     */
    private static View row(RecyclerView rv, int i) {
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void searchFindsByNameOrNumberAndCallsOrShowsTheContact() throws Exception {
        MainActivity main = signedIn();
        idle();
        click(main, R.id.main_more_info_textview);
        Activity s = startNext(main);
        assertTrue(s instanceof AddressBookSearchActivity);

        // 张 matches both rows of 张三 by name, mobile first as inserted; 4008 matches only the
        // number of 123客服, so the number is the coloured field.
        RecyclerView rv = type(s, "张");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("张", lit(row(rv, 0), R.id.tv_name));
        assertEquals("13812345678", text(row(rv, 0), R.id.tv_phone_num));
        rv = type(s, "4008");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("4008", lit(row(rv, 0), R.id.tv_phone_num));
        assertEquals("123客服", text(row(rv, 0), R.id.tv_name));
        assertEquals(0, type(s, "  ").getAdapter().getItemCount());

        // 01062 reaches 张三's home row; its info icon opens the detail screen, which lists both of
        // 张三's numbers.
        row(type(s, "01062"), 0).findViewById(R.id.iv_info).performClick();
        Activity detail = startNext(s);
        assertEquals("张三", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Tapping a row asks for confirmation; accepting calls through the server and stores
        // exactly one call record.
        row(type(s, "李"), 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认呼叫 李四 13987654321?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(BUTTON_POSITIVE).performClick();
        waitForSnackbar(s, "呼叫成功");
        List<CallRecord> calls = NetCallManager.getInstance().callHistoryDao.loadAll();
        assertEquals(1, calls.size());
        assertEquals("李四 13987654321", calls.get(0).name + " " + calls.get(0).number);

        click(s, R.id.tv_cancel);
        assertTrue(s.isFinishing());
    }

    @Test
    public void theDetailLabelsEveryNumberAndCallsNeedALocalNumberAndANetwork() throws Exception {
        String[] types = {"1", "2", "3", "4", "7", "12"};
        Contacts contact = null;
        // Built from the end, each new head linking to the previous one, so the chain runs in
        // types order with numbers 13900000000 to 13900000005.
        for (int i = types.length - 1; i >= 0; i--) {
            Contacts number = new Contacts(9, "王五", "1390000000" + i, types[i], "WANG");
            number.setNextContacts(contact);
            contact = number;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressBookSearchDetailActivity.class);
        intent.putExtra("addressbook_contact", contact);
        Activity detail = Robolectric.buildActivity(AddressBookSearchDetailActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound by hand so all six are read even if only some are laid
            // out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.append(text(holder.itemView, R.id.tv_number_type)).append(text(holder.itemView, R.id.tv_phone_num)).append(' ');
        }
        // Type 12 gets the same label as type 2.
        assertEquals("家庭:13900000000 手机:13900000001 公司:13900000002 公司传真:13900000003 其他:13900000004 手机:13900000005 ",
                rows.toString());

        View call = row(rv, 0).findViewById(R.id.iv_call);
        call.performClick();
        // With no stored record the call icon stops at the local-number message.
        assertEquals("请先设置本机号码", snackbar(detail));
        CallRecordManager.getInstance().addRecord(LOCAL, "1234");
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Lets just over a second of wall-clock time pass between the two clicks on the same icon.
        Thread.sleep(1010);
        call.performClick();
        assertEquals("请连接网络", snackbar(detail));
        // Neither click got as far as a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
