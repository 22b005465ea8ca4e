/*
 * Defines the `userdetail` SQLite table and converts its rows to and from `ObjUserDetail`.
 * `getValues` turns an object into column values for writing, and `getDBUserDetail` reads a cursor
 * back into an object by column position. The getters expose the column names and the create
 * statement, which `DatabaseHelper` runs when it builds or rebuilds the database. The read
 * positions 1 to 9 in `getDBUserDetail` depend on the column order in `CREATE_TABLE_USER_DETAIL`,
 * so both must change together.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.model.ObjUserDetail;

public class DBUserDetail {
	
	final String TABLE_USER_DETAIL = "userdetail";					//Table user detail

	/**
	 * Name of the autoincrement primary key; `getValues` never sets it, so SQLite assigns it on
	 * insert.
	 */
	final String ID_USER_DETAIL = "_id";
	/**
	 * Declared unique in the create statement, so the table holds at most one row per login id.
	 */
	final String USER_LOGIN_ID = "loginid"; 						//field loginid
	final String USER_TYPE = "usertype";							//field usertype
	final String USER_EMPLOYEE_NO = "useremployeeno";				//field useremployeeno
	final String USER_EMAIL = "useremail";							//field useremail
	final String USER_TEL = "usertel";							//field usertel
	final String USER_POSTAL = "userpostal";						//field postal
	final String USER_DATEOFBIRTH = "userbirth";					//field userbirth
	final String USER_ADDRESS = "address";							//field address
	final String USER_GENDER = "gender";							//field gender

	//create table userdetail
	final String CREATE_TABLE_USER_DETAIL = "create table " + TABLE_USER_DETAIL + " (" + ID_USER_DETAIL
			+ " integer primary key autoincrement, "
			+ USER_LOGIN_ID + " text unique, " 
			+ USER_TYPE + " text, "
			+ USER_EMPLOYEE_NO + " text, "
			+ USER_EMAIL + " text, "
			+ USER_TEL + " text, "
			+ USER_POSTAL + " text, "
			+ USER_DATEOFBIRTH + " text, "
			+ USER_ADDRESS + " text, "
			+ USER_GENDER + " text);";
	
	public DBUserDetail(){}
	
	/**
	 * Walks every row the cursor yields, and each row replaces `obj`, so the result is built from
	 * the last row and is null when the cursor is empty. Index 0 (`_id`) is skipped and indexes 1
	 * to 9 follow the create statement's column order, so the cursor must select all columns in
	 * table order. The cursor is left open after its last row; closing it is the caller's job.
	 */
	public ObjUserDetail getDBUserDetail(Cursor cursor){
		ObjUserDetail obj = null;
		while (cursor.moveToNext()) {
			obj = new ObjUserDetail();
			obj.setLoginId(cursor.getString(1));
			obj.setUserType(cursor.getString(2));
			obj.setEmployeeNo(cursor.getString(3));
			obj.setEmail(cursor.getString(4));
			obj.setTelephone(cursor.getString(5));
			obj.setPostal(cursor.getString(6));
			obj.setDateOfBirth(cursor.getString(7));
			obj.setAddress(cursor.getString(8));
			obj.setGender(cursor.getString(9));
		}
		return obj;	
	}
	
	/**
	 * Keys each value by its column name and leaves out `_id`, so the same values serve for insert
	 * or update.
	 */
	public ContentValues getValues(ObjUserDetail obj){
		ContentValues initialValues = new ContentValues();
		initialValues.put(USER_LOGIN_ID, obj.getLoginId());
		initialValues.put(USER_TYPE, obj.getUserType());
		initialValues.put(USER_EMPLOYEE_NO, obj.getEmployeeNo());
		initialValues.put(USER_EMAIL, obj.getEmail());
		initialValues.put(USER_TEL, obj.getTelephone());
		initialValues.put(USER_POSTAL, obj.getPostal());
		initialValues.put(USER_DATEOFBIRTH, obj.getDateOfBirth());
		initialValues.put(USER_ADDRESS, obj.getAddress());
		initialValues.put(USER_GENDER, obj.getGender());
		return initialValues;
	}
	
	/**
	 * These getters return column names, not user data; the data lives in `ObjUserDetail`.
	 */
	public String getUserLoginId() {
		return USER_LOGIN_ID;
	}
	
	public String getUserType() {
		return USER_TYPE;
	}

	public String getEmployeeNo() {
		return USER_EMPLOYEE_NO;
	}

	public String getUserEmail() {
		return USER_EMAIL;
	}

	public String getUserTel() {
		return USER_TEL;
	}

	public String getUserPostal() {
		return USER_POSTAL;
	}

	public String getUserDateofbirth() {
		return USER_DATEOFBIRTH;
	}

	public String getAddress() {
		return USER_ADDRESS;
	}

	public String getGender() {
		return USER_GENDER;
	}

	public String getTableUserDetail() {
		return TABLE_USER_DETAIL;
	}
	
	/**
	 * Run by `DatabaseHelper` in `onCreate` and again after the tables are dropped in `onUpgrade`.
	 */
	public String getCreateTableUserDetail(){
		return CREATE_TABLE_USER_DETAIL;
	}
}
