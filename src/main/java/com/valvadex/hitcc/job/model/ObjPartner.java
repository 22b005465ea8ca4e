/*
 * Mutable record of one staff member: an id, full name, nickname and image, each kept as a string
 * with a getter and setter.
 */
package com.valvadex.hitcc.job.model;

/**
 * No constructor is declared, so the default one leaves all four fields null until the setters
 * run.
 */
public class ObjPartner {
    private String staffid;
    private String staffname;
    private String staffnickname;
    private String staffimage;

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public String getStaffnickname() {
        return staffnickname;
    }

    public void setStaffnickname(String staffnickname) {
        this.staffnickname = staffnickname;
    }

    public String getStaffimage() {
        return staffimage;
    }

    public void setStaffimage(String staffimage) {
        this.staffimage = staffimage;
    }
}
