package com.jalnetor.clouds.exceptions;

/**
 * Смысл: сервер не смог отработать запрос
 */
public class ServerException extends CloudException {
	/**
	 * A fixed value keeps serialized instances compatible. Change it only if the serialized form
	 * changes.
	 */
	private static final long serialVersionUID = 3776448084992770036L;

	public ServerException() {
		super();
	}

	public ServerException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public ServerException(String detailMessage) {
		super(detailMessage);
	}

	public ServerException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The server's own error code, when it gave one.
	 */
	public String errorCode;

	public ServerException(String detailMessage, String errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
}
