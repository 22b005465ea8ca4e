/*
 * Read-only voucher entry: a day, a month and a voucher amount, all kept as strings.
 */
package com.valvadex.hitcc.job.model;

public class ObjVoucher {
    private String day;
    private String month;
    private String voucherAmount;

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getVoucherAmount() {
        return voucherAmount;
    }
}
