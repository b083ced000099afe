package com.jy.library.db.utils;

/**
 * Unchecked, so callers do not have to declare or catch it.
 */
public class ElephantException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ElephantException() {
		super();
	}

	public ElephantException(String msg) {
		super(msg);
	}

	public ElephantException(Throwable ex) {
		super(ex);
	}

	public ElephantException(String msg, Throwable ex) {
		super(msg, ex);
	}

}
