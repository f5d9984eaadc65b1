package com.taldario.fw.exception;

/**
 * represent 'not a' exception.
 *
 */
public class NotAException extends RuntimeException
{
	/**
	 * for serializable
	 */
	private static final long	serialVersionUID	= -6337223033258923216L;

	/**
	 * constructor
	 *
	 * @param detailMessage
	 *            detailMessage
	 * @param throwable
	 *            cause
	 */
	public NotAException(String detailMessage, Throwable throwable)
	{
		// Unchecked, like FunctionDifieciencyException. Keeps both the message and the cause.
		super(detailMessage, throwable);
	}

	/**
	 * constructor
	 *
	 * @param detailMessage
	 *            detailMessage
	 */
	public NotAException(String detailMessage)
	{
		super(detailMessage);
	}

	/**
	 * constructor
	 */
	public NotAException()
	{
		super();
	}

	/**
	 * constructor
	 *
	 * @param throwable
	 *            cause for exception
	 */
	public NotAException(Throwable throwable)
	{
		// With only a cause, RuntimeException takes the message from cause.toString().
		super(throwable);
	}

}
