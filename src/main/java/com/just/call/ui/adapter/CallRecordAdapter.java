/*
 * Binds call history records to swipeable rows that show a name, a number, a formatted date and a
 * direction icon. The swipe delegate and the shared swipeLayouts list keep at most one row open by
 * closing tracked rows before another opens. The delete text view in each row reports through the
 * item child click listener.
 */
package com.just.call.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.just.call.R;
import com.just.call.entity.CallRecord;
import com.just.lzj.libs.util.JodaUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 通话记录Adapter
 * */
public final class CallRecordAdapter extends BGARecyclerViewAdapter {
    /**
     * Open rows. A row is added when fully opened and removed when it closes or when
     * closeSwipeLayouts runs.
     */
    List<BGASwipeItemLayout> swipeLayouts = new ArrayList<>();
    public CallRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_call_record);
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
        CallRecord callRecord = (CallRecord) item;
        // Name visibility and number color are reset first because rows are recycled. Without
        // this, a row that last showed an unnamed record would keep its name hidden.
        helper.setVisibility(R.id.tv_name, View.VISIBLE);

        TextView phoneNumberView = (TextView) helper.getView(R.id.tv_phoenumber);
        phoneNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.textThirdColorPrimary));

        // With no name, the name view is hidden and the number switches to the secondary text
        // color.
        if(TextUtils.isEmpty(callRecord.name)) {
            helper.setVisibility(R.id.tv_name, View.GONE);
            phoneNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.textSecondColorPrimary));
        } else {
            helper.setText(R.id.tv_name, callRecord.name);
        }

        helper.setText(R.id.tv_phoenumber, callRecord.number);
        // The date is formatted by JodaUtils.getDateDesc1.
        helper.setText(R.id.tv_time, JodaUtils.getDateDesc1(callRecord.date));

        // type must be non-null, and values other than the three listed set no icon.
        if (callRecord.type.equals("呼入")) {
            helper.setImageResource(R.id.iv_type, R.drawable.incoming_call);
        } else if (callRecord.type.equals("呼出")) {
            helper.setImageResource(R.id.iv_type, R.drawable.call_out);
        } else if (callRecord.type.equals("未接")) {
            helper.setImageResource(R.id.iv_type, R.drawable.missed_calls);
        }
    }

    public void closeSwipeLayouts() {
        for (BGASwipeItemLayout swipeLayout : swipeLayouts) {
            swipeLayout.closeWithAnim();
        }
        swipeLayouts.clear();
    }
}
