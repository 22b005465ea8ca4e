/*
 * Describes one job order as private String fields: venue id and name, order id and number, start,
 * end and request dates, status text and code, a total count and a next-page marker. Getters and
 * setters give access, and the class has no constructor, so every value starts as null. The
 * accessors at the top reach fields declared further down, which Java allows inside method bodies.
 */
package com.valvadex.hitcc.job.model;

public class ObjViewJobOrderData {

	private String venue_id;
	private String venue_Name;
	private String job_order_id;
    private String order_StartDate;
    private String order_EndDate;

	public String getOrder_StartDate() {
		return order_StartDate;
	}
	public void setOrder_StartDate(String order_StartDate) {
		this.order_StartDate = order_StartDate;
	}
	public String getOrder_EndDate() {
		return order_EndDate;
	}
	public void setOrder_EndDate(String order_EndDate) {
		this.order_EndDate = order_EndDate;
	}
	public String getVenue_id() {
		return venue_id;
	}
	public void setVenue_id(String venue_id) {
		this.venue_id = venue_id;
	}
	public String getVenue_Name() {
		return venue_Name;
	}
	public void setVenue_Name(String venue_Name) {
		this.venue_Name = venue_Name;
	}
	public String getJob_order_id() {
		return job_order_id;
	}
	public void setJob_order_id(String job_order_id) {
		this.job_order_id = job_order_id;
	}
	public String getOrder_No() {
		return order_No;
	}
	public void setOrder_No(String order_No) {
		this.order_No = order_No;
	}
	public String getOrder_Request_Date() {
		return order_Request_Date;
	}
	public void setOrder_Request_Date(String order_Request_Date) {
		this.order_Request_Date = order_Request_Date;
	}
	public String getOrder_Status() {
		return order_Status;
	}
	public void setOrder_Status(String order_Status) {
		this.order_Status = order_Status;
	}
	private String order_No;
	private String order_Request_Date;
	private String order_Status;
	/**
	 * Kept apart from order_Status. Setting one does not update the other, so both must be set to
	 * stay consistent.
	 */
	private String order_Status_Code;
	/**
	 * Both the count and the next-page marker are Strings here. A caller must parse or compare
	 * them as text, for example checking has_next_page against whatever literal the source sends.
	 */
	private String total_count;
	private String has_next_page;
	
	public String getOrder_Status_Code() {
		return order_Status_Code;
	}
	public void setOrder_Status_Code(String order_Status_Code) {
		this.order_Status_Code = order_Status_Code;
	}
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getHas_next_page() {
		return has_next_page;
	}
	public void setHas_next_page(String has_next_page) {
		this.has_next_page = has_next_page;
	}
	
		

}
