// Stand-in for the UC game SDK's callback interface (cn.uc.gamesdk.UCCallbackListener). Part of a
// sign-in/billing stand-in that answers "not signed in"/"not paid"; only a test's own call to
// UCGameSDK.setPaidForTest changes that.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {

	/** code 0 is success; data is the call's result (null when it failed). */
	void callback(int code, T data);
}
