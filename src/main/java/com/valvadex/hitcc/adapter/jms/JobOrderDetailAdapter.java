/*
 * Lists the detail lines of a job order, showing request dates, required count and, in mode 3, the
 * venue, with two editable fields per row: confirmed staff count and confirm percentage. Typed
 * values are checked in TextWatchers and, when accepted, written to the row's OrderDetailModel and
 * copied by saveModel onto the list entry with the same order_details_id. Watchers are stored in
 * the ViewHolder so each bind can remove the ones from the row's previous use before adding new
 * ones bound to the current model. isOpen decides whether the confirmed count can be edited, and
 * GlobalVariables.TCC_MODE decides which checks and fields apply.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.OrderDetailModel;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * 工作订单详情的適配器（列表）
 */
public class JobOrderDetailAdapter extends BaseAdapter {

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
    private List<OrderDetailModel> objects;
    /**
     * Set only through setobjects and unboxed in initializeViews, so setobjects must be called
     * with a non-null value before the first bind.
     */
    private Boolean isOpen;

    /**
     * 接受上下文 list数据源 两个参数
     */
    public JobOrderDetailAdapter(Context context, List<OrderDetailModel> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    /**
     * 添加itemList
     */
    public void addItem(List<OrderDetailModel> objects) {
        this.objects.addAll(objects);
        // Appends into the current list and invalidates the data set rather than reporting a
        // change.
        notifyDataSetInvalidated();
    }

    /**
     * 更新list 数据集
     */
    public void setobjects(List<OrderDetailModel> objects, Boolean isOpen) {
        // Stored before the redraw request so the next binds use the new value.
        this.isOpen = isOpen;
        this.objects = objects;
        notifyDataSetInvalidated();
    }

    /**
     * 获取数据
     */
    public List<OrderDetailModel> getObjects() {
        // The live list, so confirmed counts and percentages saved by the watchers can be read
        // through it.
        return objects;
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
    public OrderDetailModel getItem(int position) {
        return objects.get(position);
    }

    /**
     * 获取每个item的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 所有的操作都在该方法中
     * 获取每个item的内容 刷新列表数据（任何刷新都会调用）
     * ListView每次在显示的时候都会调用该方法
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_job_detail_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * 初始化
     */
    private void initializeViews(int position, final ViewHolder holder) {
        final OrderDetailModel model = getItem(position);


        // A formatted start date containing 00:00:00 has that part replaced by req_start_time; any
        // other string is shown as formatted.
        String time2 = StringUtil.changeDateStr2(model.getReq_start_date());
        if (time2.contains("00:00:00")) {
            time2 = time2.replace("00:00:00", model.getReq_start_time());
        }
        // The venue name is shown only in mode 3; other modes hide it.
        if (GlobalVariables.TCC_MODE == 3) {
            holder.venueName.setVisibility(View.VISIBLE);
            holder.venueName.setText(model.getVenue_name());
        } else {
            holder.venueName.setVisibility(View.GONE);
        }

        String time3 = StringUtil.changeDateStr2(model.getReq_end_date());
        if (time3.contains("00:00:00")) {
            time3 = time3.replace("00:00:00", model.getReq_end_time());
        }
        holder.tvStartDate.setText(time2);
        holder.tvEndDate.setText(time3);
        // This field shows the required count.
        holder.tvOrderNo.setText("" + model.getReq_count());
        // Both watchers from this view's previous bind are detached first; otherwise they would
        // still fire on the setText calls below and write this row's text into the earlier row's
        // model.
        holder.etConfirmedStaff.removeTextChangedListener(holder.confirmedStaffWatcher);
        holder.etConfirmPercentage.removeTextChangedListener(holder.confirmPercentageWatcher);
        // When isOpen is false no watcher is added and the field cannot take focus, so the count
        // is shown read-only.
        if (isOpen) {
            holder.etConfirmedStaff.addTextChangedListener(holder.confirmedStaffWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String ConfirmedStaff = s.toString().trim();
                    try {
                        // Empty input is ignored, so clearing the field leaves the model
                        // unchanged.
                        if (ConfirmedStaff.length() >= 1) {
                            int ConfirmedStaffNum = Integer.parseInt(ConfirmedStaff);
                            // Equal values are skipped, which also turns the setText calls that
                            // echo the model's count back into the field into no-ops.
                            if (model.getConfirmed_count() != ConfirmedStaffNum) {
                                if (GlobalVariables.TCC_MODE != 3) {
                                    // Outside mode 3 the count must lie between 0 and req_count
                                    // inclusive; e.g. with req_count 5, typing 7 restores the
                                    // previous count and shows a toast naming 5, while typing 3 is
                                    // stored. Mode 3 accepts any parsed integer.
                                    if (ConfirmedStaffNum >= 0 && ConfirmedStaffNum <= model.getReq_count()) {
                                        model.setConfirmed_count(ConfirmedStaffNum);
                                        saveModel(model);
                                    } else {
                                        // This setText re-enters the watcher with the model's own
                                        // value, which the equality check above makes a no-op.
                                        holder.etConfirmedStaff.setText("" + model.getConfirmed_count());
                                        MyToast.showToast(context.getResources().getString(R.string.confirmed_no_of_staff_provided, model.getReq_count()));
                                    }
                                } else {
                                    model.setConfirmed_count(ConfirmedStaffNum);
                                    saveModel(model);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Text such as a lone "-" makes parseInt throw NumberFormatException,
                        // which is only logged; the model keeps its old count.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.etConfirmedStaff.setFocusable(false);
            holder.etConfirmedStaff.setFocusableInTouchMode(false);
        }


        // The percentage watcher is added only outside mode 3; in mode 3 the percentage row is
        // hidden instead.
        if (GlobalVariables.TCC_MODE != 3) {
            holder.etConfirmPercentage.addTextChangedListener(holder.confirmPercentageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String confirmPercentage = s.toString().trim();
                    if (confirmPercentage.length() > 0) {
                        // 百分比可能为空，以输入值为比较主体
                        if (!confirmPercentage.equals(model.getConfirm_percentage())) {
                            // The comparison above is on the raw text, so "100" and "100.00" count
                            // as different and the typed form is stored as typed.
                            double confirm_percentage;
                            try {
                                confirm_percentage = Double.parseDouble(confirmPercentage);
                            } catch (NumberFormatException e) {
                                // Text that does not parse as a number, such as ".", is dropped
                                // without a message.
                                return;
                            }
                            // Only the upper bound is checked; e.g. 150 restores the model's value
                            // and shows a toast, while 100 is stored.
                            if (confirm_percentage > 100) {
                                holder.etConfirmPercentage.setText(model.getConfirm_percentage());
                                MyToast.showToast(context.getResources().getString(R.string.confirm_percentage_should_be_less));
                            } else {
                                model.setConfirm_percentage(confirmPercentage);
                                saveModel(model);
                            }
                        }
                    }
                }
            });
            // Null, empty or "0.00" show 100.00; the watcher is already attached, so that text
            // differs from the model value and is itself written into the model and saved.
            if (model.getConfirm_percentage() == null || "".equals(model.getConfirm_percentage()) || "0.00".equals(model.getConfirm_percentage())) {
                holder.etConfirmPercentage.setText("100.00");
            } else {
                holder.etConfirmPercentage.setText(model.getConfirm_percentage());
            }
        } else {
            holder.re_confirm_percentage.setVisibility(View.GONE);
        }

        // Runs after the confirmed-count watcher is attached; the text equals the model's count,
        // so the watcher changes nothing.
        holder.etConfirmedStaff.setText("" + model.getConfirmed_count());
    }

    /**
     * Copies the count and percentage onto the first list entry whose order_details_id equals the
     * given model's, then stops; with no match the list is left unchanged. Each entry's
     * order_details_id must be non-null for equals to be called.
     */
    private void saveModel(OrderDetailModel obj) {
        for (OrderDetailModel temp : objects) {
            if (temp.getOrder_details_id().equals(obj.getOrder_details_id())) {
                temp.setConfirm_percentage(obj.getConfirm_percentage());
                temp.setConfirmed_count(obj.getConfirmed_count());
                break;
            }
        }
    }

    /**
     * 缓存item中的子控件，避免getView多次执行时重复查找
     */
    protected class ViewHolder {
        private TextView tvStartDate;
        private TextView tvStartTime;
        private TextView tvEndDate;
        private TextView tvEndTime;
        private TextView tvOrderNo;
        private EditText etConfirmedStaff;
        private EditText etConfirmPercentage;
        private RelativeLayout re_confirm_percentage;
        private TextView venueName;
        /**
         * The watchers currently attached to this holder's fields, kept so the next bind can
         * remove them.
         */
        private TextWatcher confirmedStaffWatcher;
        private TextWatcher confirmPercentageWatcher;

        //提取子控件 避免多次执行 findViewById
        public ViewHolder(View view) {
            tvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
            tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
            tvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
            tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
            tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
            venueName = (TextView) view.findViewById(R.id.tv_venue_name);
            etConfirmedStaff = (EditText) view.findViewById(R.id.et_confirmed_staff);
            etConfirmPercentage = (EditText) view.findViewById(R.id.et_confirm_percentage);
            re_confirm_percentage = (RelativeLayout) view.findViewById(R.id.re_confirm_percentage);
        }
    }

}
