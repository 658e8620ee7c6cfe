/*
 * Shows one contact's name above a list of its phone numbers and lets the user place a network
 * call from any row. The contact comes from the Intent extras, or from saved state after
 * recreation, under the key "addressbook_contact". initViews then builds the list by starting at
 * that contact and following getNextContacts until it reaches null. A call icon tap checks for a
 * local number and a network connection and shows a CallDialog; on confirmation it requests the
 * call and stores a call record when the response comes back.
 */
package com.just.call.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.entity.LocalNumber;
import com.just.call.mvp.model.Contacts;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.adapter.AddressBookSearchDetailAdapter;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.netcall.NetCallManager;
import com.just.call.util.LinearLayoutManagerWithSmoothScroller;
import com.just.call.widget.CallDialog;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;
import com.just.core.basic.act.ToolbarActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address_book_search_detail)
public class AddressBookSearchDetailActivity extends ToolbarActivity implements cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener {

    @ViewInject(value = R.id.tv_name)
    private TextView nameView;
    @ViewInject(value = R.id.recyclerView)
    private RecyclerView recyclerView;

    private AddressBookSearchDetailAdapter adapter;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private Contacts contact;
    private List<Contacts> contactList;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle args = getIntent().getExtras();
        // Saved state wins over the Intent, so a recreated screen keeps the contact written in
        // onSaveInstanceState. With neither source the contact stays null, and initViews needs it
        // to be set.
        contact = (Contacts) (savedInstanceState == null ?
                (args == null ? null : args.getSerializable("addressbook_contact")) :
                savedInstanceState.getSerializable("addressbook_contact"));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(R.string.address_book_detail);

        nameView.setText(contact.getName());
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);
        adapter = new AddressBookSearchDetailAdapter(recyclerView);
        adapter.setOnItemChildClickListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Dividers are inset 10dp on both sides, and one is also drawn after the last row.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin((int) UiUtils.dpToPx(10.0F), (int) UiUtils.dpToPx(10.0F))
                .showLastDivider()
                .build());
        // Example: a contact A whose chain is A → B → C gives the rows [A, B, C]. A contact with
        // no next contact gives a single row.
        contactList = new ArrayList<Contacts>();
        contactList.add(contact);
        Contacts curr = contact.getNextContacts();
        while (curr != null) {
            contactList.add(curr);
            curr = curr.getNextContacts();
        }
        adapter.setData(contactList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initData reads back from savedInstanceState.
        outState.putSerializable("addressbook_contact", contact);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        //根据匹配按钮进行呼叫
        switch (view.getId()) {
            case R.id.iv_call: {
                final Contacts contacts = (Contacts) adapter.getItem(position); //地址簿数据
                final String callNumber = contacts.getPhoneNumber(); //呼叫号码
                final LocalNumber localNumber = CallRecordManager.getInstance().getLastRecord();
                // A missing local number is checked before connectivity, so when both are absent
                // only the local-number warning appears.
                if (localNumber == null) {
                    SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "请先设置本机号码");
                    return;
                }
                if (!UiUtils.isNetworkAvailable(this)) {
                    SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "请连接网络");
                    return;
                }


                //电话信息
                CallDialog.Builder callDialog = new CallDialog.Builder(AddressBookSearchDetailActivity.this);
                // The dialog title is built from the app name resource, and the name and number
                // come from the tapped row.
                callDialog.title = "使用" + getString(R.string.app_name) + "电话呼叫";
                callDialog.name = contacts.getName();
                callDialog.number = contacts.getPhoneNumber();

                callDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //调用网络发起呼叫
                        NetCallManager.getInstance().requestCallInfo(AddressBookSearchDetailActivity.this, localNumber.phoneNumber, callNumber,
                                new Consumer() {
                                    @Override
                                    public <O> void accept(O o) {
                                        Ncresp resp = (Ncresp) o;
                                        //保存数据
                                        NetCallManager.getInstance().addCallRecord(((Contacts) adapter.getItem(position)).getName(),
                                                callNumber, resp.getDesc());
                                    }
                                });

                        // Shown as soon as the request is issued, without waiting for the
                        // response.
                        SnackbarHelper.showInfo(getWindow().getDecorView().findViewById(android.R.id.content), "正在拨号中，请稍等...");
                    }
                }).create().show();

                break;
            }
            default:
                break;
        }
    }
}
