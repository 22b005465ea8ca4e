/*
 * Binds each AttendanceListModel into the item_enquire_job row through RowAdapter; the confirm-job
 * list uses the same row.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.model.AttendanceListModel;

import java.util.List;

/**
 * Amend Attendance 列表适配器: each row shows an attendance list's number and its working dates.
 */
public class AmendListAdapter extends RowAdapter<AttendanceListModel> {

    public AmendListAdapter(Context context, List<AttendanceListModel> datas) {
        super(context, R.layout.item_enquire_job, datas);
    }

    @Override
    protected void bind(View row, AttendanceListModel model) {
        setText(row, R.id.tv_confirm_job_order, model.getList_number());
        // RowAdapter.date turns a null date into empty text, so a missing date leaves only the " -
        // " separator beside the other date.
        setText(row, R.id.tv_confirm_date, date(model.getStart_working_date()) + " - " + date(model.getEnd_working_date()));
    }
}
