// Stand-in for the XK channel SDK (not served by any registry): see XKGameSdk.
package com.xinkuai.gamesdk.keep;

public class OrderInfo {
	private final String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
