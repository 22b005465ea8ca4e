/*
 * Read-only record of one calendar entry: a working date-time, customer name, venue name and order
 * detail id, all strings with getters only.
 */
package com.valvadex.hitcc.job.model;

public class ObjCalendarDetails {
    private String workingDateTime;
    private String customerName;
    private String venueName;
    private String orderDetailsId;

    public String getWorkingDateTime() {
        return workingDateTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getOrderDetailsId() {
        return orderDetailsId;
    }
}
