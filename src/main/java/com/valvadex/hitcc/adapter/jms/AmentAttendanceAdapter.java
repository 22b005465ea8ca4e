/*
 * Shows amend-attendance records in a list, one row per AttendanceModel with staff name, order
 * number and a start–end date range. Rows are inflated once and recycled through a ViewHolder kept
 * in the view tag, and getView rebinds every row on each call. Each row's select-staff button
 * starts SelectStaffActivity for a result from the hosting activity, passing that row's model. The
 * constructor keeps the caller's list by reference, so addObjects also grows the list the caller
 * holds.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.jms.AmendDetailAttendanceActivity;
import com.valvadex.hitcc.jms.SelectStaffActivity;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * Amend Attendance (Confirm)列表适配器
 *
 */
public class AmentAttendanceAdapter extends BaseAdapter {

    /**
     * 获取Context
     */
    private Context context;
    /**
     * 构造函数里初始化 获取LayoutInflater（在Adapter 中不能直接获取到 所以从context中获取）
     */
    private LayoutInflater layoutInflater;
    /**
     * 数据源
     */
    private List<AttendanceModel> objects;


    /**
     * 接收上下文 list数据源 两个参数
     */
    public AmentAttendanceAdapter(Context context, List<AttendanceModel> datas) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Stored by reference; getCount treats a null list as zero rows.
        this.objects = datas;
    }

    /**
     * 追加数据并刷新
     */
    public void addObjects(List<AttendanceModel> objects) {
        // Appends into the stored list, so it throws NullPointerException if the constructor was
        // given null; notifyDataSetChanged makes the ListView call getView again for the visible
        // rows.
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    /**
     * 获取每个item的数据
     */
    @Override
    public AttendanceModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted.
        return position;
    }

    /**
     * 所有的操作都在该方法中
     * 获取每个item的内容 刷新列表数据（任何刷新都会调用）
     * ListView每次在显示的时候都会调用该方法
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** 1. 性能优化convertView重用方法  2.每个子view使用tag存储 减少find次数*/
        if (convertView == null) {
            // Inflated without a parent, so inflate does not apply the root's layout params from a
            // parent here.
            convertView = layoutInflater.inflate(R.layout.item_amend_attendance_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Runs for both new and recycled views, so every field a row shows must be set in
        // initializeViews or a recycled row keeps the earlier row's text.
        initializeViews(position, (ViewHolder) convertView.getTag());//初始化数据
        return convertView;
    }

    /**
     * 初始化Views
     */
    private void initializeViews(int position, ViewHolder holder) {

        final AttendanceModel model = getItem(position);
        holder.tvStaffInfo.setText(model.getDisplay_name());
        holder.tvConfirmJobOrder.setText(model.getOrder_no());
//        开始时间
        String timeAll = StringUtil.changeDateStr2(model.getReq_start_date());
        // If the formatted start date carries a midnight time part, that part is swapped for the
        // request's own start time; e.g. "... 00:00:00" with a start time of 09:30 becomes "...
        // 09:30". Any other string is shown as formatted.
        if (timeAll.contains("00:00:00")) {
            timeAll = timeAll.replace("00:00:00", model.getReq_start_time());
        }
//        结束时间
        String timeAll2 = StringUtil.changeDateStr2(model.getReq_end_date());
        // Same substitution for the end side, using req_end_time.
        if (timeAll2.contains("00:00:00")) {
            timeAll2 = timeAll2.replace("00:00:00", model.getReq_end_time());
        }
//        合并日期 一条记录
        holder.tvConfirmDate.setText(timeAll + " - " + timeAll2);
        // The listener is replaced on each bind, so a recycled button always refers to the current
        // row's model.
        holder.btnSelectStaff.setOnClickListener(new View.OnClickListener() {
            // The context must be an AmendDetailAttendanceActivity or the cast throws
            // ClassCastException; the result returns to that activity with request code 4, and the
            // row's model travels under the "AttendanceModel" extra.
            @Override
            public void onClick(View v) {
                ((AmendDetailAttendanceActivity) context).startActivityForResult(new Intent(context, SelectStaffActivity.class).putExtra("AttendanceModel", model), 4);
            }
        });
    }

    /**
     * 缓存item中的子控件，避免getView多次执行时重复查找
     */
    protected class ViewHolder {
        private LinearLayout linConfirm;               //确认选择
        private TextView tvStaffInfo;                  //临时工信息
        private Button btnSelectStaff;                 //选择临时工信息
        private TextView tvConfirmJobOrder;           //职位订单
        private TextView tvCompany;                    //公司
        private TextView tvConfirmDate;               //起止日期
//      提取子控件 避免多次执行 findViewById
        public ViewHolder(View view) {
            linConfirm = (LinearLayout) view.findViewById(R.id.lin_confirm);              //确认选择
            tvStaffInfo = (TextView) view.findViewById(R.id.tv_staff_info);
            btnSelectStaff = (Button) view.findViewById(R.id.btn_select_staff);
            tvConfirmJobOrder = (TextView) view.findViewById(R.id.tv_confirm_job_order);
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
            tvConfirmDate = (TextView) view.findViewById(R.id.tv_confirm_date);
        }
    }
}
