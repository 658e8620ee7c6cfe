/*
 * Binds each phone number of a contact to a row with a type label and a call icon that reports
 * through the item child click listener.
 */
package com.just.call.ui.adapter;

import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.just.call.R;
import com.just.call.mvp.model.Contacts;

/*
 * 地址详情适配器
 * */
public final class AddressBookSearchDetailAdapter extends BGARecyclerViewAdapter {
    public AddressBookSearchDetailAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_address_book_search_detail);
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Registers the call icon, so AddressBookSearchDetailActivity's onItemChildClick receives
        // taps with the row position.
        helper.setItemChildClickListener(R.id.iv_call);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        Contacts contacts = (Contacts) item;
        helper.setText(R.id.tv_phone_num, contacts.getPhoneNumber());
        // mNumberType is a string compared against ContactsContract phone type codes and is parsed
        // again before each comparison. Home, work, other, mobile and work fax each get their own
        // label, and every other code, such as TYPE_MAIN, falls back to the mobile label.
        if(Integer.parseInt(contacts.getmNumberType()) == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
            helper.setText(R.id.tv_number_type, "家庭:");
        else if(Integer.parseInt(contacts.getmNumberType()) == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            helper.setText(R.id.tv_number_type, "公司:");
        else if(Integer.parseInt(contacts.getmNumberType()) == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
            helper.setText(R.id.tv_number_type, "其他:");
        else if(Integer.parseInt(contacts.getmNumberType()) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            helper.setText(R.id.tv_number_type, "手机:");
        else if(Integer.parseInt(contacts.getmNumberType()) == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
            helper.setText(R.id.tv_number_type, "公司传真:");
        else
            helper.setText(R.id.tv_number_type, "手机:");
    }
}
