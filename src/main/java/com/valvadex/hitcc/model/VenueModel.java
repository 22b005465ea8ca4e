package com.valvadex.hitcc.model;

/**
 * isCheck is list selection state ("1" or "0"), not sent by the server, so it stays null until set.
 */
public class VenueModel {
	private String venue_id;
	private String venue_name;
	private String isCheck;

	public String getVenue_id() {
		return venue_id;
	}

	public String getVenue_name() {
		return venue_name;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
}
