// Stand-in for com.lidroid.xutils.exception.DbException (xUtils 2.x, not served as a usable jar):
// what DbUtils throws when a statement fails or an entity cannot be mapped.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
