package com.just.call.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.a.a.f;
import cn.bingoogolapple.a.a.h;

import com.just.call.R;
import com.just.call.mvp.model.Contacts;
import com.just.call.ui.callback.HighlightUtils;

/*
 * 地址簿Adapter
 * */
public final class AddressBookSearchAdapter extends f {
    public AddressBookSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_address_book_search);
    }
    @Override
    protected void a(h helper) {
        super.a(helper);
        helper.a(R.id.iv_info);
    }
    @Override
    protected void a(h helper, Object item) {
        Contacts contacts = (Contacts) item;
        // The field that matched the keywords is the only one highlighted; the other field gets
        // plain text.
        switch (contacts.getSearchByType()){
            case SearchByName:
                //姓名列匹配的
                helper.a(R.id.tv_phone_num, contacts.getPhoneNumber());
                // getMatchKeywords() must not be null here; its toString() is the text handed to
                // the highlighter.
                HighlightUtils.highlight((TextView) helper.b(R.id.tv_name), contacts.getName(), contacts.getMatchKeywords().toString());
                break;
            case SearchByPhoneNumber:
                //数字号码列匹配的
                HighlightUtils.highlight((TextView) helper.b(R.id.tv_phone_num), contacts.getPhoneNumber(), contacts.getMatchKeywords().toString());
                helper.a(R.id.tv_name, contacts.getName());
                break;
            default: //默认全部并不高亮
                helper.a(R.id.tv_phone_num, contacts.getPhoneNumber());
                helper.a(R.id.tv_name, contacts.getName());
                break;
        }
    }
}
