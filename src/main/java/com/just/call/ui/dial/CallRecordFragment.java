/*
 * Shows the device call log, newest first and capped at 200 entries, with an empty-state image
 * when there are none. The log is read from the CallLog provider inside a task posted to the list.
 * It is read again when an after-call broadcast arrives or when NetCallManager reports a new
 * record through the Consumer callback. Tapping a row checks the network and the saved local
 * number, then offers a call through NetCallManager whose reply is stored as a history record. A
 * child click deletes the call from the system log after confirmation.
 */
package com.just.call.ui.dial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.just.call.R;
import com.just.call.app.CallRecordManager;
import com.just.call.entity.CallRecord;
import com.just.call.entity.LocalNumber;
import com.just.call.mvp.model.Ncresp;
import com.just.call.ui.adapter.CallRecordAdapter;
import com.just.call.ui.callback.Consumer;
import com.just.call.ui.netcall.NetCallManager;
import com.just.call.util.LinearLayoutManagerWithSmoothScroller;
import com.just.call.widget.CallDialog;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Receives row taps and delete-button clicks from the adapter, and new-record notices from
 * NetCallManager through Consumer.
 */
@ContentView(R.layout.fragment_call_record)
public class CallRecordFragment extends SupportFragment implements
        cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener,
        cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, Consumer {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    /**
     * Package-visible because CallRecordTouchListener reads it to close open swipe rows.
     */
    CallRecordAdapter adapter;
    private CallFinishedReceiver callReceiver;
    /**
     * Shown instead of the list when no call-log rows are loaded.
     */
    @ViewInject(R.id.iv_no_data)
    private ImageView emptyView;

    public static SupportFragment newInstance() {
        return new CallRecordFragment();
    }

    /**
     * Reads the whole system call log in a task posted to the list's UI queue, turns each row into
     * a CallRecord, sorts newest first, keeps the first 200 and replaces the adapter data. Called
     * at view creation, on every after-call broadcast and on every NetCallManager record notice.
     */
    private void loadCallLog() {
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                // No selection and no sort order, so every row comes back in the provider's
                // default order; the columns are then read by index 0 to 5 in the order listed.
                Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        new String[]{
                                CallLog.Calls.CACHED_NAME,// 通话记录的联系人
                                CallLog.Calls.NUMBER,// 通话记录的电话号码
                                CallLog.Calls.TYPE,// 通话类型
                                CallLog.Calls.DATE,// 通话时间
                                CallLog.Calls.DURATION,// 通话时长
                                CallLog.Calls._ID,},
                        null, null, null);
                ArrayList<CallRecord> callRecords = new ArrayList<>();
                // A null or empty cursor leaves the list empty, which shows the empty-state image
                // below.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // 通话记录的联系人
                        String name = cursor.getString(0);
                        // 通话记录的电话号码
                        String number = cursor.getString(1).replaceAll(" ", "").replaceAll("-", "");
                        if (number.startsWith("+86")) {
                            number = number.substring(3, number.length());
                        }
                        // 通话类型 1.呼入 2.呼出 3.未接
                        String type = "";
                        int dateType = Integer.parseInt(cursor.getString(2));
                        switch (dateType) {
                            case CallLog.Calls.INCOMING_TYPE:
                                type = "呼入";
                                break;
                            case CallLog.Calls.OUTGOING_TYPE:
                                type = "呼出";
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                type = "未接";
                                break;
                        }
                        // 通话时间
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"
                                + " HH:mm:ss");
                        // The date column holds milliseconds since the epoch.
                        Date date = new Date(Long.parseLong(cursor.getString(3)));
                        String dateStr = dateFormat.format(date);
                        // 通话时长
                        int duraion = Integer.parseInt(cursor.getString(4));
                        // Seconds are split into minutes and seconds: 125 gives "2分5秒".
                        String dura = duraion / 60 + "分" + duraion % 60 + "秒";
                        new StringBuilder("类型：").append(type).append(", 称呼：").append(name)
                                .append(", 号码：").append(number).append(", 通话时长：")
                                .append(dura).append(", 时间:").append(dateStr).append("\n---------------------\n");
                        // The provider's _ID is kept so a later delete can target exactly this
                        // row, and the type label stored here is what onItemChildClick compares.
                        callRecords.add(new CallRecord((long) cursor.getInt(5), name, number, type, date));
                        cursor.moveToNext();
                    }
                }
                if (cursor != null)
                    cursor.close();

                // rhs is compared against lhs, so the order is descending: a 10:00 call sorts
                // before a 09:00 call on the same day.
                Collections.sort(callRecords, new Comparator<CallRecord>() {
                    @Override
                    public int compare(CallRecord lhs, CallRecord rhs) {
                        return new org.joda.time.DateTime(rhs.date)
                                .compareTo(new org.joda.time.DateTime(lhs.date));
                    }
                });
                List<CallRecord> finalCallRecords;
                // Because the list is already sorted, the first 200 entries are the 200 most
                // recent calls; subList is a view over callRecords.
                if (callRecords.size() > 200)
                    finalCallRecords = callRecords.subList(0, 200);
                else finalCallRecords = callRecords;

                adapter.setData(finalCallRecords);
                if (finalCallRecords.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new CallRecordAdapter(recyclerView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // showLastDivider also draws a divider under the final row.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .margin((int) UiUtils.dpToPx(10.0F), (int) UiUtils.dpToPx(10.0F))
                .showLastDivider()
                .build());

        recyclerView.setOnTouchListener(new CallRecordTouchListener(this));

        // Loads once now, then registers so every addCallRecord in NetCallManager reloads the list
        // through accept.
        loadCallLog();
        NetCallManager.getInstance().listeners.add(this);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callReceiver = new CallFinishedReceiver();
        // Each broadcast with this action reloads the call log. The receiver is unregistered in
        // onDestroyView().
        getActivity().registerReceiver(callReceiver, new IntentFilter("com.just.call.after_call"));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment from NetCallManager's listeners so accept no longer runs against a
        // destroyed view.
        NetCallManager manager = NetCallManager.getInstance();
        if (manager.listeners.contains(this))
            manager.listeners.remove(this);
        if (callReceiver != null)
            getActivity().unregisterReceiver(callReceiver);
    }

    /**
     * Checks the network first, then the local number saved by CallRecordManager; either failure
     * shows a warning snackbar and no dialog opens.
     */
    @Override
    public final void onRVItemClick(ViewGroup parent, View itemView, int position) {
        adapter.closeSwipeLayouts();
        final CallRecord callRecord = ((CallRecord) adapter.getItem(position));
        if (!UiUtils.isNetworkAvailable(getActivity())) {
            SnackbarHelper.showWarning(getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content), "请连接网络");
            return;
        }
        final LocalNumber localNumber = CallRecordManager.getInstance().getLastRecord();
        if (localNumber == null) {
            SnackbarHelper.showWarning(getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content), "请先设置本机号码");
        } else {
            CallDialog.Builder builder = new CallDialog.Builder(getActivity());
            // The title reads as a call made through the app, using the app_name string resource.
            builder.title = "使用" + getString(R.string.app_name) + "电话呼叫";
            builder.name = callRecord.name;
            builder.number = callRecord.number;
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("呼叫",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // On confirm, the saved local number is sent as the account and the
                            // record's number as the called party; the reply's desc becomes the
                            // new history record's type, and addCallRecord's notice brings this
                            // fragment back to loadCallLog.
                            SnackbarHelper.showInfo(getActivity().getWindow().getDecorView()
                                    .findViewById(android.R.id.content), "正在拨号中，请稍等...");
                            NetCallManager.getInstance().requestCallInfo(getActivity(),
                                    localNumber.phoneNumber, callRecord.number, new Consumer() {
                                        @Override
                                        public final <O> void accept(O response) {
                                            Ncresp ncresp = (Ncresp) response;
                                            NetCallManager.getInstance()
                                                    .addCallRecord(callRecord.name, callRecord.number, ncresp.getDesc());
                                        }
                                    });
                        }
                    }).create().show();
        }
    }

    @Override
    public final void onItemChildClick(ViewGroup parent, View view, int position) {
        final CallRecord callRecord = ((CallRecord) adapter.getItem(position));
        new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage(String.format("确定删除%s?", callRecord.name))
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Every record is deleted from the system call log, matched by the _ID kept
                        // when loading. Records not typed 呼入 are also passed to
                        // callHistoryDao.delete.
                        getActivity().getContentResolver()
                                .delete(CallLog.Calls.CONTENT_URI,
                                        CallLog.Calls._ID + "=?", new String[]{callRecord.id + ""});
                        if (!callRecord.type.equals("呼入")) {
                            NetCallManager.getInstance().callHistoryDao.delete(callRecord);
                        }
                        SnackbarHelper.showInfo(getActivity().getWindow().getDecorView()
                                .findViewById(android.R.id.content), "删除成功");
                        // Removes only this row from the adapter instead of reloading the whole
                        // log.
                        adapter.removeItem(callRecord);
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Called by NetCallManager.addCallRecord with the new record; the value is not used and the
     * whole log is read again.
     */
    @Override
    public final <O> void accept(O value) {
        loadCallLog();
    }

    /**
     * Handles the after-call broadcast registered in onCreate by reloading the call log.
     */
    private final class CallFinishedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            loadCallLog();
        }
    }
}
