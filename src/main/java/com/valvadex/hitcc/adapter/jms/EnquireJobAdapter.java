/*
 * Backs the job-enquiry list, but the row count comes from the size counter rather than from the
 * data list. Each row is an inflated item_enquire_job layout reused through a ViewHolder tag, and
 * getView returns it without writing any data into it. setObjects replaces the stored list and
 * addSize changes how many rows are shown; both request a redraw.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjJobOrderDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 *jobEnquire列表适配器
 *
 */
public class EnquireJobAdapter extends BaseAdapter {

	/**
	 * 读写 获取Context
	 */
	private Context context;
	/**
	 * 关联布局
	 * 构造函数里初始化
	 * 获取LayoutInflater（在Adapter 中不能直接获取到 所以从context中获取）
	 */
	private LayoutInflater layoutInflater;
	/**
	 *objects封装好的数据源
	 */
	private List<ObjJobOrderDetailData> objects = new ArrayList<>();
	/**
	 * Number of rows reported by getCount; starts at one and changes only through addSize.
	 */
	private int size=1;
    /**
     * 接收上下文参数
     */
	public EnquireJobAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		objects=new ArrayList<>();
	}
	/**
	 * 设置数据源并刷新
	 */
	public void setObjects(List<ObjJobOrderDetailData> objects) {
		// Replaces the list reference; getCount does not read it, so the number of rows stays the
		// same.
		this.objects = objects;
		notifyDataSetChanged();
	}

	/**
	 * 获取数量
	 */
	@Override
	public int getCount() {
		return size;
	}

	/**
	 * 传1时重置为一行，否则增加一行
	 */
	public void addSize(int i){
		// E.g. starting from 1, addSize(0) then addSize(5) gives 3 rows, and addSize(1) brings it
		// back to 1. Any value other than 1 adds exactly one row.
		if(i==1){
			size=1;
		}else {
			size++;
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取每个item的数据
	 */
	@Override
	public ObjJobOrderDetailData getItem(int position) {
		// Indexes objects directly, so it throws IndexOutOfBoundsException for a position past the
		// end of that list.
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
	 * 获取每个item的内容 刷新列表数据（任何刷新都会调用）
	 * 滚动事件的时候都会调用该方法
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** 1. 性能优化convertView重用方法  2.每个子view使用tag存储 减少find次数*/
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_enquire_job, null);//根据布局填充获取控件引用
			convertView.setTag(new ViewHolder(convertView));
		}
		// The tag holder is created but not read here, so every row shows the layout's default
		// content.
		return convertView;
	}

	/**
	 * 初始化
	 */
	private void initializeViews(final ObjJobOrderDetailData object, ViewHolder holder) {
	}

	/**
	 * 缓存item中的子控件，避免getView多次执行时重复查找
	 */
	protected class ViewHolder {
		private TextView tvConfirmJobOrder;
		private TextView tvConfirmDate;

		//提取子控件 避免多次执行 findViewById
		public ViewHolder(View view) {
			tvConfirmJobOrder = (TextView) view.findViewById(R.id.tv_confirm_job_order);
			tvConfirmDate = (TextView) view.findViewById(R.id.tv_confirm_date);
		}
		
	}
}
