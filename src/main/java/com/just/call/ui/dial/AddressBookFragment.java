/*
 * Shows the contacts held by CallDataManager in a list with sticky headers, dividers and an
 * alphabet bar that jumps to a letter. After the view is built, a posted task registers the
 * fragment as a CallDataManager listener and acts on the manager's current state: a progress
 * dialog while loading, a toast if permission was denied, or an immediate fill if already loaded.
 * The permission callbacks later close that dialog and either fill the list or warn. Row taps open
 * the detail screen, and child clicks confirm before removing a contact.
 */
package com.just.call.ui.dial;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.just.call.R;
import com.just.call.mvp.model.Contacts;
import com.just.call.ui.activity.AddressBookSearchActivity;
import com.just.call.ui.activity.AddressBookSearchDetailActivity;
import com.just.call.ui.adapter.AddressBookAdapter;
import com.just.call.ui.callback.CallDataManager;
import com.just.call.util.LinearLayoutManagerWithSmoothScroller;
import com.just.call.widget.QuickAlphabeticBar;
import com.just.core.basic.act.ToolbarActivity;
import com.just.core.basic.helper.SnackbarHelper;
import com.just.core.basic.helper.UiUtils;
import com.just.lzj.libs.util.ToastUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.yokeyword.fragmentation.SupportFragment;

@ContentView(R.layout.fragment_address_book)
public class AddressBookFragment extends SupportFragment implements cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener,
        cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, CallDataManager.DataChangeListener, QuickAlphabeticBar.LetterChangeListener {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.qbar)
    private QuickAlphabeticBar alphabeticBar;
    @ViewInject(R.id.qbar_dialog)
    private TextView dialogTextView;
    private LinearLayoutManager layoutManager;
    /**
     * Package-visible because AddressBookTouchListener reads it to close open swipe rows.
     */
    AddressBookAdapter adapter;
    /**
     * Created only when CallDataManager is still loading at view creation, so it may stay null;
     * dismissProgress checks for that.
     */
    private ProgressDialog progressDialog;

    public static SupportFragment newInstance() {
        return new AddressBookFragment();
    }

    /**
     * Calls loadContacts with null, then hands the manager's shared contacts list to the adapter
     * and asks the list for a new layout pass.
     */
    private void refreshContacts() {
        CallDataManager.getInstance().loadContacts(null);
        adapter.setData(CallDataManager.getInstance().contacts);
        recyclerView.requestLayout();
    }

    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = x.view().inject(this, inflater, container);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new AddressBookAdapter(recyclerView);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .margin((int) UiUtils.dpToPx(10.0F), (int) UiUtils.dpToPx(10.0F))
                .build());

        recyclerView.setOnTouchListener(new AddressBookTouchListener(this));

        alphabeticBar.setOnQuickAlphabeticBar(this);
        // The bar shows the letter under the finger in this text view and reports presses and
        // releases to onLetterPressed and onLetterReleased.
        alphabeticBar.setSelectCharTv(dialogTextView);

        // Posted so it runs after onCreateView has returned; the registration made here is what
        // later delivers onPermissionGranted and onPermissionDenied to this fragment.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                CallDataManager.getInstance().dataChangeListeners.add(AddressBookFragment.this);
                int state = CallDataManager.getInstance().state;
                if (state == CallDataManager.STATE_LOADING) {
                    // Indeterminate and not cancelable, so it stays up until a permission callback
                    // calls dismissProgress.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
                    progressDialog.show();
                } else if (state == CallDataManager.STATE_PERMISSION_DENIED) {
                    // The toast asks the user to grant the contacts permission and reopen the app.
                    ToastUtils.showLong(getActivity(), "请打开读取通讯录权限,重新打开App");
                } else if (state == CallDataManager.STATE_LOADED) {
                    refreshContacts();
                }
            }
        });
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregisters so the manager no longer calls back into a fragment whose views are gone.
        CallDataManager manager = CallDataManager.getInstance();
        if (manager.dataChangeListeners.contains(this))
            manager.dataChangeListeners.remove(this);
    }

    @Override
    public final void onPermissionGranted() {
        dismissProgress();
        refreshContacts();
    }

    @Override
    public final void onPermissionDenied() {
        dismissProgress();
        ToastUtils.showLong(getActivity(), "请打开读取通讯录权限,重新打开App");
    }

    @Override
    public final void onLetterPressed(char c) {
        scrollToLetter(c);
    }

    @Override
    public final void onLetterReleased(char c) {
        scrollToLetter(c);
    }

    /**
     * Scans from the top for the first contact whose sort key starts with exactly this character
     * and scrolls there; with keys A, A, B, C, pressing B scrolls to index 2. No match leaves the
     * list where it is, and '#' jumps to the top when the list is non-empty. Every sort key must
     * be non-empty because charAt(0) is read.
     */
    private void scrollToLetter(char c) {
        if ('#' != c) {
            int size = adapter.getData().size();
            for (int i = 0; i < size; i++) {
                if (((Contacts) adapter.getItem(i)).getSortKey().charAt(0) == c) {
                    recyclerView.scrollToPosition(i);
                    return;
                }
            }
        } else {
            if (adapter.getData().size() != 0)
                recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Bound to the more-info text view; the host must be a ToolbarActivity, and the zero
     * transitions open the search screen without animation.
     */
    @Event(R.id.main_more_info_textview)
    private void onSearchClick(View view) {
        ((ToolbarActivity) getActivity()).openActivity(AddressBookSearchActivity.class);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Closes open swipe rows, then passes the tapped contact under the key addressbook_contact;
     * the cast requires Contacts to be Serializable.
     */
    @Override
    public final void onRVItemClick(ViewGroup parent, View itemView, int position) {
        adapter.closeSwipeLayouts();
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressbook_contact", (Serializable) adapter.getItem(position));
        ((ToolbarActivity) getActivity()).openActivityWithBundle(AddressBookSearchDetailActivity.class, bundle);
    }

    /**
     * After confirmation the contact is removed only from CallDataManager's in-memory list, and
     * the adapter is given that list again so the row disappears.
     */
    @Override
    public final void onItemChildClick(ViewGroup parent, View view, int position) {
        final Contacts contact = ((Contacts) adapter.getItem(position));
        new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage(String.format("确定删除%s?", contact.getName()))
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        CallDataManager.getInstance().contacts.remove(contact);
                        SnackbarHelper.showInfo(getActivity().getWindow().getDecorView()
                                .findViewById(android.R.id.content), "删除成功");
                        adapter.setData(CallDataManager.getInstance().contacts);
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
}
