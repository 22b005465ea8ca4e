/*
 * Drop-down list of venues topped by a "check all" header row whose checkbox shows whether every
 * venue is checked. Venue rows are handled by the adapter, which receives both this window's own
 * handler and the caller's handler. When the user toggles the header, the adapter checks or
 * unchecks all rows and message 3 or 4 goes to the caller's handler. When rows change, the
 * adapter's messages to the internal handler make it re-derive the header state. The flag field
 * marks checkbox changes made by code so the listener skips them.
 */
package com.valvadex.hitcc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.jms.ReviewSpinnerPopAdapter;
import com.valvadex.hitcc.model.VenueModel;

import java.util.List;

public class ReviewSpinerPopWindow extends PopupWindow {
	private Context mContext;
	private ListView mListView;
	private ReviewSpinnerPopAdapter mAdapter;
	/** 列表的头部 */
	private View headView;
	/** 顶上隔开的空白 */
	private Space spinnerSpce;
	/** 标签名 */
	private TextView tvReviewName;
	private RelativeLayout linMain;
	/** 多选框 */
	private CheckBox checkboxReview;
	List<VenueModel> mVenueModelList;
	Handler handler2;
	/**
	 * 1 while code is changing the checkbox, otherwise 0; the change listener sets it back to 0
	 * when it skips a change.
	 */
	private int flag;
	public static final int checkDataCodeAdd = 1;

	public ReviewSpinerPopWindow(Context context, List<VenueModel> mVenueModelList, Handler handler) {
		super(context);
		mContext = context;
		this.mVenueModelList = mVenueModelList;
		this.handler2 = handler;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_listview, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(
				R.color.review_drop_bg));
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		headView = View.inflate(mContext, R.layout.item_review_spinner_pop, null);
		// The handler field is built by its initializer before the constructor body calls init, so
		// it is not null here.
		mAdapter = new ReviewSpinnerPopAdapter(mContext,mVenueModelList,handler,handler2);

		spinnerSpce = (Space) headView.findViewById(R.id.spinner_spce);
		tvReviewName = (TextView) headView.findViewById(R.id.tv_review_name);
		checkboxReview = (CheckBox) headView.findViewById(R.id.checkbox_review);
		linMain = (RelativeLayout) headView.findViewById(R.id.lin_review_spinner_main);
		mListView.addHeaderView(headView);


		// Set before the listener is attached, so no message is sent. It is cleared on the first
		// venue whose check state is null or "0", and an empty list leaves it checked.
		checkboxReview.setChecked(true);

		/** 列表中含有未选中的项时取消全选 */
		for(VenueModel venue : mVenueModelList){
			if(venue.getIsCheck() == null || "0".equals(venue.getIsCheck())){
				checkboxReview.setChecked(false);
				break;
			}
		}

		/**给父layout添加监听 */
		linMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the header row toggles the checkbox as a user click would,
				// with flag 0, so all rows follow.
				checkboxReview.performClick();
			}
		});
		/** flag中，是否是代码操作了更改选择框：0，否；1是 */
		flag = 0;
		checkboxReview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(flag == 0){

					mAdapter.setCheckAll(isChecked);
					if(isChecked){
						handler2.sendEmptyMessage(3);
					}else {
						handler2.sendEmptyMessage(4);
					}
				}else{
					flag = 0;
				}
			}
		});

		linMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		tvReviewName.setTextColor(mContext.getResources().getColor(R.color.review_drop_text_color));
		tvReviewName.setText(mContext.getResources().getString(R.string.check_all));
		spinnerSpce.setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
	}

	public static final int checkDataCodeSub = 2;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case checkDataCodeAdd:
				/*刷新全选框状态*/
					flag = 1;
					checkboxReview.setChecked(true);

					for(VenueModel venueModel : mVenueModelList){
						if(venueModel.getIsCheck() == null || "0".equals(venueModel.getIsCheck())){
							flag = 1;
							checkboxReview.setChecked(false);
							break;
						}
					}
					flag = 0;
					break;
				case checkDataCodeSub:
					if(checkboxReview.isChecked()){
						flag = 1;
						checkboxReview.setChecked(false);
						flag = 0;
					}
					break;
			}

		}
	};
}
