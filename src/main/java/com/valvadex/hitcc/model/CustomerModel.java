/*
 * Read-only customer entry: an id and a name, both strings with getters only.
 */
package com.valvadex.hitcc.model;

public class CustomerModel {
	private String customer_id;
	private String customer_name;

	public String getCustomer_id() {
		return customer_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}
}
