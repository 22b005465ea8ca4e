/*
 * Shows categories as checkboxes in a grid and keeps JobOrderDetailActivity.mChoseCategory, a
 * static list shared with that activity, in step with what is ticked. Every check change adds or
 * removes the cell's CategoryModel there and sends message 4 through the handler so the activity
 * can react. Cells are first set to the select-all flag; while isFist is true, a fixed set of
 * category names is forced off and all others on. setObjects(list, true) loads those defaults, and
 * setFist(false) lets later setCheckAll calls apply without the override.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.jms.JobOrderDetailActivity;
import com.valvadex.hitcc.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作订单详情 类别选择GridView Adapter
 */
public class JobDetailGridViewAdapter extends BaseAdapter {

    private Context context;
    //构造函数里初始化
    //获取LayoutInflater（在Adapter 中不能直接获取到 所以从context中获取）
    private LayoutInflater layoutInflater;
    /**
     * getCount calls size() on this, so setObjects must not be given null.
     */
    private List<CategoryModel> objects;
    //默认不选中的栏目
    private List<String> mChoseItem;
    //是否是第一次打开
    private boolean isFist;
    /**
     * Applied to every cell on the next redraw.
     */
    private boolean isCheckAll;
    private Handler handler;

    /**
     * 参数context为上下文，handler 用于通知选择变化
     */
    public JobDetailGridViewAdapter(Context context, Handler handler) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = new ArrayList<>();
        this.handler = handler;
    }


    /**
     * 选择（或取消）全部
     */
    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        notifyDataSetChanged();
    }

    /**
     * 设置objects
     */
    public void setObjects(List<CategoryModel> objects, boolean isFist) {
        // isFist stays set for later redraws until setFist(false) or another setObjects call
        // changes it.
        this.isFist = isFist;
        if (isFist) {
            mChoseItem = getChoseItem();
        }
        this.objects = objects;
        notifyDataSetChanged();
    }

    /**
     * 设置是否第一次打开
     */
    public void setFist(boolean fist) {
        // Does not redraw by itself; the new value is used on the next getView.
        isFist = fist;
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 所有的操作都在该方法中
     * 获取每个item的内容 刷新列表数据（在列表变化的时候会调用 在ListView每次在显示的时候都会调用该方法，每次都不应该做过多的逻辑操作）
     *
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_job_detail_gridview, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * 初始化
     */
    private void initializeViews(final int position, ViewHolder holder) {
        final CategoryModel model = getItem(position);
        String name = model.getDescription();

        holder.checkStaff.setText(name);
        // Replaced on every bind before any setChecked call, so a recycled cell never updates the
        // shared list for the category it showed before.
        holder.checkStaff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains checks keep the shared list free of duplicates, comparing with
                    // CategoryModel's equals.
                    if (!JobOrderDetailActivity.mChoseCategory.contains(model)) {
                        JobOrderDetailActivity.mChoseCategory.add(model);
                    }
                } else {
                    if (JobOrderDetailActivity.mChoseCategory.contains(model)) {
                        JobOrderDetailActivity.mChoseCategory.remove(model);
                    }
                }
                // Sent only when the state actually changes, since CompoundButton calls the
                // listener only on a change; a first-open cell can send two messages in one bind,
                // one for the select-all value and one for the override.
                handler.sendEmptyMessage(4);
            }
        });
        // The select-all state is applied first, through this cell's own listener. The first-open
        // defaults below override it while isFist is true.
        holder.checkStaff.setChecked(isCheckAll);

        if (isFist) {
            // E.g. a category described "Reject" is unticked and one described "Active" is ticked,
            // whatever isCheckAll says. The match is exact and case-sensitive.
            if (mChoseItem.contains(name)) {
                holder.checkStaff.setChecked(false);
            } else {
                holder.checkStaff.setChecked(true);
            }
        }

    }

    /**
     * 获取默认的数据
     *
     * @return 第一次打开时默认不选中的栏目
     */
    public List<String> getChoseItem() {
        // Builds a fresh list on each call and also stores it in mChoseItem.
        mChoseItem = new ArrayList<>();
        mChoseItem.add("Quit");
        mChoseItem.add("Reject");
        mChoseItem.add("Inactive");
        return mChoseItem;
    }


    /**
     * 缓存item中的子控件，避免getView多次执行时重复查找
     */
    protected class ViewHolder {
        private CheckBox checkStaff;      //选择

        //提取子控件 避免多次执行 findViewById
        public ViewHolder(View view) {
            checkStaff = (CheckBox) view.findViewById(R.id.check_staff);        //选择
        }
    }
}
