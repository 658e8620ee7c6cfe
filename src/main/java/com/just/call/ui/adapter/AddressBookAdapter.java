/*
 * Binds address book contacts to swipeable rows grouped under sticky letter headers. getHeaderId
 * and onBindHeaderViewHolder both get an uppercase letter from the contact's sort key through
 * toSortLetter. Every row's swipe delegate shares the swipeLayouts list and closes all tracked
 * open rows before another opens, so at most one row stays open. The delete text view in each row
 * reports through the item child click listener.
 */
package com.just.call.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.just.call.R;
import com.just.call.mvp.model.Contacts;

import java.util.ArrayList;
import java.util.List;

/*
 * 地址簿Adapter
 * */
public final class AddressBookAdapter extends BGARecyclerViewAdapter implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter {
    /**
     * Rows that are currently open. The list is filled only by the opened callback and emptied by
     * closeSwipeLayouts or by a close callback.
     */
    List<BGASwipeItemLayout> swipeLayouts = new ArrayList<>();
    public AddressBookAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_address_book);
    }

    /**
     * Maps the first character of a sort key to a header letter. "zhang" gives "Z" and "Li" gives
     * "L", while null, an empty key or a leading digit such as "9a" gives "#".
     */
    private static String toSortLetter(String sortKey) {
        String letter = "#";
        if (sortKey != null && sortKey.length() > 0) {
            char firstChar = sortKey.charAt(0);
            if (firstChar >= 'A' && firstChar <= 'Z') {
                letter = String.valueOf(firstChar);
            } else if (firstChar >= 'a' && firstChar <= 'z') {
                letter = String.valueOf((char) (firstChar - 'a' + 'A'));
            }
        }
        return letter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_address_book_header, parent, false);
        // Header holders are given the adapter's row click and long-click listeners.
        return new BGARecyclerViewHolder(this, mRecyclerView, headerView, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        ((BGASwipeItemLayout) helper.getView(R.id.sil_item_bgaswipe_root)).setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutStartOpen() {
                closeSwipeLayouts();
            }

            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // Closing before adding leaves the list holding only the row that just opened.
                closeSwipeLayouts();
                swipeLayouts.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                swipeLayouts.remove(swipeItemLayout);
            }
        });
        helper.setItemChildClickListener(R.id.tv_delete);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        Contacts contacts = (Contacts) item;
        helper.setText(R.id.tv_name, contacts.getName());
        helper.setText(R.id.tv_number1, contacts.getPhoneNumber());

        // Shows the last character of the name, so "王小明" shows "明". An empty or null name leaves
        // the field blank.
        if(!TextUtils.isEmpty(contacts.getName())){
            helper.setText(R.id.tv_first,
                    contacts.getName().substring(contacts.getName().length() - 1, contacts.getName().length()));
        } else{
            helper.setText(R.id.tv_first,"");
        }
    }

    @Override
    public long getHeaderId(int position) {
        String sortLetter = toSortLetter(((Contacts) getData().get(position)).getSortKey());
        // The letter's char code becomes the id, for example 'A' is 65 and '#' is 35, so
        // neighbouring contacts with the same letter share one header.
        return sortLetter.charAt(0);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        BGARecyclerViewHolder headerViewHolder = (BGARecyclerViewHolder) holder;
        Contacts item = (Contacts) getData().get(position);
        // Uses the same mapping as getHeaderId(position), so the letter shown agrees with the value returned
        // for that position.
        String headerValue = toSortLetter(item.getSortKey());
        headerViewHolder.getViewHolderHelper().setText(R.id.tv_srv_type, headerValue);
    }

    public void closeSwipeLayouts() {
        for (BGASwipeItemLayout swipeLayout : swipeLayouts) {
            swipeLayout.closeWithAnim();
        }
        // Cleared after closing, so the next open starts from an empty list.
        swipeLayouts.clear();
    }
}
