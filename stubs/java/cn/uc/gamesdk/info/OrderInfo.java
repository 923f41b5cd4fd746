// Stand-in for the UC game SDK's OrderInfo (cn.uc.gamesdk.info): the order a payment made. Part of
// a sign-in/billing stand-in that answers "not signed in"/"not paid"; only a test's own call to
// UCGameSDK.setPaidForTest makes one.
package cn.uc.gamesdk.info;

public class OrderInfo {

	private final String orderId;
	private final float orderAmount;

	public OrderInfo(String orderId, float orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}
}
