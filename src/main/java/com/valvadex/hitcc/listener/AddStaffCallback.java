/*
 * Declares a single no-argument callback, AddStaffSucces, for implementers to receive.
 */
package com.valvadex.hitcc.listener;

public interface AddStaffCallback
{
	abstract void AddStaffSucces();
}
