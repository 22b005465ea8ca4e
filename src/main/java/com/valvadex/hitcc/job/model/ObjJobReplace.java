/*
 * Holds the data for one job-replacement entry as nine package-private String fields with getters
 * and setters. These include the original staff name, two separate date-time values, customer and
 * venue names, job and order-detail ids, a process status and an old user id. With no constructor,
 * each field is null until it is set. Classes in this package can also reach the fields directly.
 */
package com.valvadex.hitcc.job.model;

public class ObjJobReplace {
    String originStaffName;
    /**
     * dateTime and dateTimeOfDetail are independent strings. Setting one never updates the other,
     * so a caller that needs both must set both.
     */
    String dateTime;
    String dateTimeOfDetail;
    String customerName;
    String venueName;
    String staffbookJobId;
    String processStatus;
    /**
     * Kept apart from the other ids. No accessor here relates it to orderDetailsId or
     * staffbookJobId.
     */
    String oldUserId;
    String orderDetailsId;

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public void setOrderDetailsId(String orderDetailsId) {
        this.orderDetailsId = orderDetailsId;
    }


    public String getDateTimeOfDetail() {
        return dateTimeOfDetail;
    }

    public void setDateTimeOfDetail(String dateTimeOfDetail) {
        this.dateTimeOfDetail = dateTimeOfDetail;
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

    public String getOriginStaffName() {
        return originStaffName;
    }

    public void setOriginStaffName(String originStaffName) {
        this.originStaffName = originStaffName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getStaffbookJobId() {
        return staffbookJobId;
    }

    public void setStaffbookJobId(String staffbookJobId) {
        this.staffbookJobId = staffbookJobId;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getOldUserId() {
        return oldUserId;
    }

    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }
}
