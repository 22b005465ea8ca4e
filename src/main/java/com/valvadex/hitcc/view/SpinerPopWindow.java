/*
 * Full-width popup listing plain strings. Picking a row closes the popup and reports that row's
 * position to the listener, if one is set.
 */
package com.valvadex.hitcc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.diigiiwings.tccproject.R;

import java.util.List;

public class SpinerPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private ArrayAdapter mAdapter;
	private List<String> data;

	private OnSpinnerPopItemClickListener mItemSelectListener;

	public void setOnItemSelectListener(OnSpinnerPopItemClickListener mItemSelectListener) {
		this.mItemSelectListener = mItemSelectListener;
	}



	public SpinerPopWindow(Context context, List<String> data) {
		super(context);
		mContext = context;
		this.data = data;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_listview, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back while it is shown.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.review_drop_bg));
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		// Each string is shown with the platform's single-line list item layout.
		mAdapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1, data);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismisses before the callback, so the listener runs with the popup already closed.
		dismiss();
		if (mItemSelectListener != null) {
			// The list has no header, so pos is the index into the list given to the constructor.
			mItemSelectListener.onSpinnerPopItemClick(pos);
        }
	}

	/**
	 * Receives the zero-based index of the chosen row.
	 */
	public interface OnSpinnerPopItemClickListener {
        void onSpinnerPopItemClick(int pos);
    }
}
