/*
 * Mutable display record with a working date-time, customer name and venue name, each a string
 * with a getter and setter.
 */
package com.valvadex.hitcc.job.model;

/**
 * Same three display fields as ObjCalendarDetails, without the order detail id, but settable so
 * code can fill it itself.
 */
public class ObjJobComp {
    private String workingDateTime;
    private String customerName;
    private String venueName;

    public String getWorkingDateTime() {
        return workingDateTime;
    }

    public void setWorkingDateTime(String workingDateTime) {
        this.workingDateTime = workingDateTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }
}
