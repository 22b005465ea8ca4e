/*
 * Adapts a list of order detail records to an ExpandableListView: each record is both a group and
 * its one child, so getGroup and getChild return the same object. Group rows join the start and
 * end date and time values with " - "; the child row fills six text views straight from the
 * record's getters. Row layouts come from the caller as resource ids and must contain the
 * par_group_* or par_child_* ids the views look up.
 */
package com.valvadex.hitcc.joborder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjViewJobOrderDetailData;

import java.util.List;

/**
 * Particulars of a job order: one group per order detail (its dates and times), whose single child
 * shows the quantities requested / confirmed / processed, SPO and SPR numbers and remarks.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, so changes to the caller's list need notifyDataSetChanged before the view
	 * shows them.
	 */
	private List<ObjViewJobOrderDetailData> detailDataList;
	private LayoutInflater inflater;
	private int groupLayout;
	private int childLayout;

	public MyExpandableListAdapter(Context context, List<ObjViewJobOrderDetailData> detailDataList,
			int groupLayout, int childLayout) {
		this.detailDataList = detailDataList;
		this.groupLayout = groupLayout;
		this.childLayout = childLayout;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// A null list makes this throw, so the caller must pass a list, even an empty one.
		return detailDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, whatever the record holds.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return detailDataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return detailDataList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow a record when the list changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(groupLayout, null);
		}
		// Start A and end B give "A - B"; a null getter shows as "null" through string
		// concatenation.
		ObjViewJobOrderDetailData data = detailDataList.get(groupPosition);
		((TextView) convertView.findViewById(R.id.par_group_date)).setText(
				data.getOrderDetail_StartDate() + " - " + data.getOrderDetail_EndDate());
		((TextView) convertView.findViewById(R.id.par_group_time)).setText(
				data.getOrderDetail_StartTime() + " - " + data.getOrderDetail_EndTime());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(childLayout, null);
		}
		// All six fields are set on every call, so a recycled row never keeps text from another
		// record.
		ObjViewJobOrderDetailData data = detailDataList.get(groupPosition);
		((TextView) convertView.findViewById(R.id.par_child_request)).setText(data.getRequest_Qty());
		((TextView) convertView.findViewById(R.id.par_child_confirmed)).setText(data.getConfirmed_Qty());
		((TextView) convertView.findViewById(R.id.par_child_processed)).setText(data.getProcessed_Qty());
		((TextView) convertView.findViewById(R.id.par_child_spo)).setText(data.getSPO_NO());
		((TextView) convertView.findViewById(R.id.par_child_spr)).setText(data.getSPR_NO());
		((TextView) convertView.findViewById(R.id.par_child_remarks)).setText(data.getRemarks());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so taps on them do not fire a child click.
		return false;
	}
}
