/*
 * Lists generated attendance records with a checkbox per row and lets a tap open the record's
 * detail screen. Each bind reads the AttendanceModel at that position, fills staff name, order
 * number and customer number, and wires listeners that capture that model. Check state is stored
 * on the model itself as the string "1" or "0", and getObjects hands back the same list so a
 * caller can read which records were ticked. Rows are recycled through a ViewHolder in the view
 * tag.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.jms.GenerateAttDetailActivity;
import com.valvadex.hitcc.model.AttendanceModel;

import java.util.List;

/**
 * 生成工人的兼职工作情况记录中间adapter
 *
 */
public class GenerateAttendanceAdapter extends BaseAdapter {
	// 获取Context
	private Context context;
	// 构造函数里初始化 获取LayoutInflater（在Adapter 中不能直接获取到 所以从context中获取）
	private LayoutInflater layoutInflater;
	// 数据源
	private List<AttendanceModel> objects;

	/**
	 * 接受上下文，初始化对象
	 */
	public GenerateAttendanceAdapter(Context context, List<AttendanceModel> datas) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// Kept by reference; addObjects appends into this same list.
		objects = datas;
	}

	/**
	 * 设置数据
	 */
	public void setObjects(List<AttendanceModel> objects) {
		// Replaces the list outright, unlike addObjects, which appends.
		this.objects = objects;
		notifyDataSetChanged();
	}

	/**
	 * 设置数据,追加数据
	 */
	public void addObjects(List<AttendanceModel> objects) {
		this.objects.addAll(objects);
		notifyDataSetChanged();
	}


	/**
	 * 获取数据
	 */
	public List<AttendanceModel> getObjects() {
		// The live list, not a copy; isCheck values written by the checkboxes can be read through
		// it.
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
	 * 获取当前item数据
	 */
	@Override
	public AttendanceModel getItem(int position) {
		return objects.get(position);
	}

	/**
	 * 获取item的id
	 *
	 */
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
		/**
		 * 1. 性能优化convertView重用方法  2.每个子view使用tag存储 减少find次数
		 */
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_generate_list,
					null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(position, (ViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * 初始化
	 */
	private void initializeViews(int position, ViewHolder holder) {

		AttendanceModel model = getItem(position);
		holder.tvStaffName.setText(model.getDisplay_name());
		holder.tvJobOrderNo.setText(model.getOrder_no());
		holder.tvCustomerNo.setText(model.getCustomer_no());
		// The listeners below capture this row's model, so they are set again on every bind to
		// keep a recycled view from updating an earlier row's model.
		final AttendanceModel finalModel = model;
		//点击条目时进入该条记录的详情
		holder.linConfirm.setOnClickListener(new View.OnClickListener() {
			// The tapped record goes to GenerateAttDetailActivity under the "AttendanceModel"
			// extra; no result is requested.
			@Override
			public void onClick(View v) {
				//用Intent跳转，把当前点击的条目内容传到详情页面
				context.startActivity(new Intent(context, GenerateAttDetailActivity.class).putExtra("AttendanceModel", finalModel));
			}
		});
		//复选框选择状态监听，1表示选中，0表示未选中
		holder.cbChose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Also runs for the setChecked call below that restores state, writing the same
				// value back.
				if (isChecked) {
					finalModel.setIsCheck("1");
				} else {
					finalModel.setIsCheck("0");
				}
			}
		});
		//根据isCheck恢复选中状态
		holder.cbChose.setChecked("1".equals(finalModel.getIsCheck()));
	}

	/**
	 * 缓存item中的子控件，避免getView多次执行时重复查找
	 */
	protected class ViewHolder {

		private CheckBox cbChose;

		private LinearLayout linConfirm;
		private TextView tvStaffName;
		private TextView tvJobOrderNo;
		private TextView textView3;
		private TextView tvCustomerNo;
		private ImageView ivNext;


		//构造函数里面findViewById
		//初始化不应该做逻辑操作
		public ViewHolder(View view) {
			cbChose = (CheckBox) view.findViewById(R.id.cb_chose);

			linConfirm = (LinearLayout) view.findViewById(R.id.lin_confirm);
			tvStaffName = (TextView) view.findViewById(R.id.tv_staff_name);
			tvJobOrderNo = (TextView) view.findViewById(R.id.tv_job_order_no);
			textView3 = (TextView) view.findViewById(R.id.textView3);
			tvCustomerNo = (TextView) view.findViewById(R.id.tv_customer_no);
			ivNext = (ImageView) view.findViewById(R.id.iv_next);
		}
		
	}

}
