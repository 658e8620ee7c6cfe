/*
 * Binds search results to rows and highlights the matched part of either the name or the number.
 * Each row's info icon is exposed as a child click target.
 */
package com.just.call.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.just.call.R;
import com.just.call.mvp.model.Contacts;
import com.just.call.ui.callback.HighlightUtils;

/*
 * 地址簿Adapter
 * */
public final class AddressBookSearchAdapter extends BGARecyclerViewAdapter {
    public AddressBookSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_address_book_search);
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Taps are reported through the item child click listener, which the search activity uses
        // to open the detail screen.
        helper.setItemChildClickListener(R.id.iv_info);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        Contacts contacts = (Contacts) item;
        // getSearchByType picks the column that matched. That column is drawn by HighlightUtils
        // using the text of the match keywords, and the other column is set plainly.
        switch (contacts.getSearchByType()){
            case SearchByName:
                //姓名列匹配的
                helper.setText(R.id.tv_phone_num, contacts.getPhoneNumber());
                HighlightUtils.highlight((TextView) helper.getView(R.id.tv_name), contacts.getName(), contacts.getMatchKeywords().toString());
                break;
            case SearchByPhoneNumber:
                //数字号码列匹配的
                HighlightUtils.highlight((TextView) helper.getView(R.id.tv_phone_num), contacts.getPhoneNumber(), contacts.getMatchKeywords().toString());
                helper.setText(R.id.tv_name, contacts.getName());
                break;
            default: //默认全部并不高亮
                helper.setText(R.id.tv_phone_num, contacts.getPhoneNumber());
                helper.setText(R.id.tv_name, contacts.getName());
                break;
        }
    }
}
