/*
 * Unchecked exception for database errors, so callers need not declare it; constructors mirror
 * RuntimeException's message and cause forms.
 */
package com.jy.library.db.utils;

public class DbException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DbException() {
		super();
	}

	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable ex) {
		super(ex);
	}

	public DbException(String msg, Throwable ex) {
		super(msg, ex);
	}

}
