/*
 * Binds dialer matches to rows and highlights the matched part of the name or the number,
 * depending on how each contact was found.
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
 * 拨号Adapter
 * */
public final class DialAdapter extends BGARecyclerViewAdapter {
    public DialAdapter(RecyclerView recyclerView) {
        // Rows use item_dial and register no child click targets.
        super(recyclerView, R.layout.item_dial);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        Contacts contacts = (Contacts) item;
        // SearchByName highlights the name and SearchByPhoneNumber highlights the number. Both use
        // the text of getMatchKeywords as the part to highlight.
        switch (contacts.getSearchByType()){
            case SearchByName:
                //姓名列匹配的
                helper.setText(R.id.tv_number, contacts.getPhoneNumber());
                HighlightUtils.highlight((TextView) helper.getView(R.id.tv_name), contacts.getName(), contacts.getMatchKeywords().toString());
                break;
            case SearchByPhoneNumber:
                //数字号码列匹配的
                HighlightUtils.highlight((TextView) helper.getView(R.id.tv_number), contacts.getPhoneNumber(), contacts.getMatchKeywords().toString());
                helper.setText(R.id.tv_name, contacts.getName());
                break;
            default: //默认全部并不高亮
                helper.setText(R.id.tv_number, contacts.getPhoneNumber());
                helper.setText(R.id.tv_name, contacts.getName());
                break;
        }
    }
}
