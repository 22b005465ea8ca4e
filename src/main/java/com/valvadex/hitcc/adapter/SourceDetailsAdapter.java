package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.RewardModel;

import java.util.List;

/**
 * 积分来源明细: one row per reward, with what it was for, when, and the points.
 */
public class SourceDetailsAdapter extends RowAdapter<RewardModel> {

	public SourceDetailsAdapter(Context context, List<RewardModel> datas) {
		super(context, R.layout.x_item_source_details, datas);
	}

	@Override
	protected void bind(View row, RewardModel model) {
		setText(row, R.id.tv_reward_description, model.getDescription());
		setText(row, R.id.tv_reward_date, model.getCreate_date());
		setText(row, R.id.tv_reward_point, model.getReward_point());
	}
}
