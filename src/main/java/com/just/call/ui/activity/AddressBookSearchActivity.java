/*
 * Searches the address book as the user types and lets them call a result or open its details.
 * Each text change trims the query and passes it to the shared CallDataManager; its searchResults
 * list then becomes the adapter data, and an empty query resets that search and clears the list.
 * Tapping a row asks for confirmation, then sends a network call request from the last recorded
 * local number and stores a call record when the response arrives. Tapping a row's info icon opens
 * AddressBookSearchDetailActivity with the matching full contact.
 */
package com.just.call.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.entity.LocalNumber;
import com.just.call.mvp.model.Contacts;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.adapter.AddressBookSearchAdapter;
import com.just.call.ui.callback.CallDataManager;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.netcall.NetCallManager;
import com.just.call.util.LinearLayoutManagerWithSmoothScroller;
import com.just.call.widget.ClearEditText;
import com.just.core.basic.act.ToolbarActivity;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_address_book_search)
public class AddressBookSearchActivity extends ToolbarActivity implements TextWatcher, BGAOnItemChildClickListener, BGAOnRVItemClickListener {
    @ViewInject(value = R.id.ev_search)
    private ClearEditText searchEditText; //查询输入框
    @ViewInject(value = R.id.recyclerView)
    private RecyclerView recyclerView;

    private AddressBookSearchAdapter adapter;
    private LinearLayoutManagerWithSmoothScroller layoutManager;

    /**
     * Bound to the cancel text view. It closes the screen with no exit animation, because both
     * animation resources passed are 0, as onBackPressed also does.
     */
    @Event(value = R.id.tv_cancel, type = View.OnClickListener.class)
    private void onCancelClick(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbarLayout.hideToolbar();
        actionBarInset = false;
        super.initViews(savedInstanceState);

        // Vertical and not reversed, so the first result sits at the top.
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);

        adapter = new AddressBookSearchAdapter(recyclerView);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Each divider is inset 10dp on the left and not at all on the right.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin((int) UiUtils.dpToPx(10.0F), 0)
                .build());

        // Routes every edit of the search box to onTextChanged, which reruns the search on each
        // keystroke.
        searchEditText.addTextChangedListener(this);

        //隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiUtils.hideKeyboard(AddressBookSearchActivity.this);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles row taps after the keyboard is hidden.
                return false;
            }
        });
    }




    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes a whitespace-only query such as "  " count as empty, so it clears the
        // list instead of searching for spaces.
        String search = s.toString().trim();
        if (TextUtils.isEmpty(search)) {
            // Null resets the manager's search. The adapter is cleared on the next line because it
            // only changes when this method hands it data.
            CallDataManager.getInstance().search(null);

            adapter.clear();
        } else {
            // search must run before searchResults is read, since that field holds the outcome of
            // the latest call. Typing "138" runs search("138") and then shows whatever it
            // collected.
            CallDataManager.getInstance().search(search);
            adapter.setData(CallDataManager.getInstance().searchResults);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }



    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        //点击联系人
        final Contacts contact = (Contacts) adapter.getItem(position);
        final String callNumber = contact.getPhoneNumber(); //呼叫号码
        final LocalNumber localNumber = CallRecordManager.getInstance().getLastRecord();
        // With no last record there is no local number to call from. The request below needs
        // localNumber.phoneNumber as the calling side, so this stops with a warning.
        if (localNumber == null) {
            SnackbarHelper.showWarning(getWindow().getDecorView().findViewById(android.R.id.content), "请先设置本机号码");
            return;
        }
        // The confirmation shows the contact's name and number, and only the positive button sends
        // the request.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(String.format("是否确认呼叫 %s %s?",
                        contact.getName(),
                        contact.getPhoneNumber()))
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //调用网络发起呼叫
                        NetCallManager.getInstance().requestCallInfo(AddressBookSearchActivity.this, localNumber.phoneNumber, callNumber, new Consumer() {
                            @Override
                            public <O> void accept(O o) {
                                // The response is cast to Ncresp, and its description is stored
                                // with the contact's name and number as a call record.
                                Ncresp resp = (Ncresp) o;
                                //保存数据
                                NetCallManager.getInstance().addCallRecord(contact.getName(), contact.getPhoneNumber(), resp.getDesc());
                            }
                        });

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        //截获按键事件
        super.onBackPressed();
        // Skips the exit animation, like the cancel button.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        //点击详细信息按钮
        switch (view.getId()){
            case R.id.iv_info:{
                Contacts contacts = (Contacts) adapter.getItem(position);
                Bundle bundel = new Bundle();
                // The detail screen lists this contact and every contact chained through
                // getNextContacts, so it receives the contact looked up by id rather than the
                // search row. The key must match the one AddressBookSearchDetailActivity reads.
                bundel.putSerializable("addressbook_contact", CallDataManager.getInstance().findContactById(contacts.getId()));
                openActivityWithBundle(AddressBookSearchDetailActivity.class, bundel);
                break;
            }
            default:
                break;
        }
    }
}
