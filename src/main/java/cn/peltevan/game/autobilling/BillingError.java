/*
 * Immutable pair of a numeric error code and its message, handed to billing failure callbacks.
 */
package cn.peltevan.game.autobilling;

public class BillingError {
	private int m_errorCode;
	private String m_errorString;

	public BillingError(int errorCode, String errorString) {
		m_errorCode = errorCode;
		m_errorString = errorString;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public String getErrorString() {
		return m_errorString;
	}
}
