/*
 * Unchecked exception that callers need not declare; each constructor hands its message and cause
 * unchanged to RuntimeException.
 */
package com.just.lzj.libs.reflect;

/**
 * 反射异常拦截
 */
public class ReflectException extends RuntimeException {

	private static final long serialVersionUID = -6654702552823551870L;

	public ReflectException() {
		super();
	}

	public ReflectException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Keeps the wrapped throwable as the cause, so getCause and printed stack traces still show
	 * the underlying failure.
	 */
	public ReflectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ReflectException(Throwable throwable) {
		super(throwable);
	}
}
