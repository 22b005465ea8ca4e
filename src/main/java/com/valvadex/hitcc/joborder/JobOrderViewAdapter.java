/*
 * Binds job orders to swipeable list rows, where each row's HorizontalScrollView holds a content
 * area and an action layout with click and edit buttons. A touch listener snaps the row open or
 * closed when the finger is lifted, and each rebind scrolls a recycled row back to its start. Taps
 * on the two buttons and on the content area go, with the row position, to the OnClickListener
 * given to the constructor.
 */
package com.valvadex.hitcc.joborder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjViewJobOrderData;

import java.util.ArrayList;
import java.util.List;

public class JobOrderViewAdapter extends BaseAdapter {

	private List<ObjViewJobOrderData> jobOrderList = new ArrayList<ObjViewJobOrderData>();


	private Context mcontext;

	/**
	 * Width given to each row's content area; it comes from the caller and is not measured here.
	 */
	private int mScreentWidth; 
	private OnClickListener onClickListener;

	public JobOrderViewAdapter(Context context, List<ObjViewJobOrderData> jobOrderList,int screenWidth,OnClickListener onClickListener) {
		super();

		this.jobOrderList = jobOrderList;

		this.mcontext = context;
		this.mScreentWidth = screenWidth;
		this.onClickListener = onClickListener;

	}

	public int getCount() {
		return jobOrderList.size();
	}

	public Object getItem(int position) {
		return jobOrderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are inflated and looked up only for a new row and kept in a ViewHolder stored as the
	 * row's tag; recycled rows reuse that holder.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.job_order_view_item, parent, false);
			holder = new ViewHolder();

			holder.itemHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.itemHorizontalScrollView);
			holder.actionLayout = convertView.findViewById(R.id.ll_action);
			holder.click = (Button) convertView.findViewById(R.id.click);
			holder.edit = (Button) convertView.findViewById(R.id.edit);
			holder.click.setTag(position);
			holder.edit.setTag(position);
			holder.job_order_text = (TextView) convertView.findViewById(R.id.job_order_text);
			holder.job_order_StartDate = (TextView) convertView.findViewById(R.id.job_order_StartDate);
			holder.job_order_EndDate = (TextView) convertView.findViewById(R.id.job_order_EndDate);
			holder.normalItemContentLayout = convertView.findViewById(R.id.ll_content);

			// The content area's layout params take the width passed in, while the action layout
			// keeps its own width, which the snap logic reads later.
			ViewGroup.LayoutParams lp = holder.normalItemContentLayout.getLayoutParams();
			lp.width = mScreentWidth;
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The edit button is shown only for orders whose status code is "OP" and is hidden
		// otherwise, so a recycled row never keeps the visibility of its previous order.
		if (jobOrderList.size() > 0) {
			if(jobOrderList.get(position).getOrder_Status_Code().equals("OP")){
				holder.edit.setVisibility(View.VISIBLE);
			}else{
				holder.edit.setVisibility(View.GONE);
			}
			
			holder.job_order_text.setText(jobOrderList.get(position).getOrder_No());
			holder.job_order_StartDate.setText(jobOrderList.get(position).getOrder_StartDate());
			holder.job_order_EndDate.setText(jobOrderList.get(position).getOrder_EndDate());
			
		}
		
		// On ACTION_UP the row snaps to whichever end is nearer: with an action layout 200 px
		// wide, a scroll of 90 returns to 0 and a scroll of 120 goes to 200. The holder is read
		// back from the row's tag; other actions return false.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            boolean isOnTouch = false;
	            switch(event.getAction()) {
	            case MotionEvent.ACTION_UP:
	                ViewHolder holder = (ViewHolder) v.getTag();
	                int scrollX = holder.itemHorizontalScrollView.getScrollX();
	                int actionW = holder.actionLayout.getWidth();
	                if(scrollX < actionW / 2) {
	                    holder.itemHorizontalScrollView.smoothScrollTo(0, 0);
	                } else {
	                    holder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
	                }
	                isOnTouch = true;
	                break;
	            }
	            return isOnTouch;
	        }
	    });
		
		 // A recycled row may have been left open, so it is scrolled back to its start without
		 // animation before it is shown again.
		 if(holder.itemHorizontalScrollView.getScrollX() != 0) {
           
	            holder.itemHorizontalScrollView.scrollTo(0, 0);
	        }

		// position is captured per bind, so each callback reports the position the row was last
		// bound to.
		holder.click.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View view) {
				onClickListener.onClick(position);
			}
		});

		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View view) {
				onClickListener.onEdit(position);
			}
		});
		
		holder.normalItemContentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onNormalItem(position);
			}
		});
		

		return convertView;
	}

	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}
	private class ViewHolder {
	    public HorizontalScrollView itemHorizontalScrollView;
	    public View actionLayout;
	    public Button click;
	    public Button edit;
	    public TextView job_order_text;
	    public TextView job_order_StartDate;
	    public TextView job_order_EndDate;
	    public View normalItemContentLayout;

	}

	/**
	 * Row callbacks: onClick for the click button, onEdit for the edit button, onNormalItem for a
	 * tap on the content area.
	 */
	public interface OnClickListener {
		
		
		public void onClick(int position);
		public void onEdit(int position);
		public void onNormalItem(int position);

	}

}
