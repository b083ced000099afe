package com.jy.library.http;

import java.io.IOException;

/**
 * 服务器返回了非 2xx 状态
 */
public class HttpStatusException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	/** statusCode 为 HTTP 状态码，message 为状态行的说明 */
	public HttpStatusException(int statusCode, String message) {
		super("HTTP " + statusCode + (message == null ? "" : " " + message));
		this.statusCode = statusCode;
	}

	/** HTTP 状态码 */
	public int getStatusCode() {
		return statusCode;
	}
}
