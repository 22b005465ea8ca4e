package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.model.OrderModel;

import java.util.List;

/**
 * Confirm Job Order 列表适配器: each row shows the order number and its start - end date and time.
 */
public class ConfirmJobAdapter extends RowAdapter<OrderModel> {

    public ConfirmJobAdapter(Context context, List<OrderModel> datas) {
        super(context, R.layout.item_enquire_job, datas);
    }

    @Override
    protected void bind(View row, OrderModel model) {
        setText(row, R.id.tv_confirm_job_order, model.getOrder_no());
        setText(row, R.id.tv_confirm_date, dateTime(model.getReq_start_date(), model.getReq_start_time())
                + " - " + dateTime(model.getReq_end_date(), model.getReq_end_time()));
    }

    /**
     * A midnight time in the formatted date is replaced by the separate time, as in the other lists.
     */
    private String dateTime(String date, String time) {
        String str = date(date);
        if (str.contains("00:00:00") && time != null) {
            str = str.replace("00:00:00", time);
        }
        return str;
    }
}
