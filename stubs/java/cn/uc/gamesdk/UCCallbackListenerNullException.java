// Stand-in for the UC game SDK's UCCallbackListenerNullException (cn.uc.gamesdk): thrown when a call
// is given no listener. Part of a sign-in/billing stand-in that answers "not signed in"/"not paid";
// only a test's own call to UCGameSDK.setPaidForTest changes that.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {

	private static final long serialVersionUID = 1L;

	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
