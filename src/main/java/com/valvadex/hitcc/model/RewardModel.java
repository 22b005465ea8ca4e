package com.valvadex.hitcc.model;

/**
 * One row of reward_list (GetUserRewardDetails): points earned, what they were for, and when.
 */
public class RewardModel {
	private String reward_point;
	private String description;
	private String create_date;

	public String getReward_point() {
		return reward_point;
	}

	public String getDescription() {
		return description;
	}

	public String getCreate_date() {
		return create_date;
	}
}
