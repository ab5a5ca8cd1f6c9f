// Stand-in for the XK channel SDK (not served by any registry): see XKGameSdk.
package com.xinkuai.gamesdk.keep;

public class PaymentInfo {
	private final String orderId, text;

	private PaymentInfo(String orderId, String text) {
		this.orderId = orderId;
		this.text = text;
	}

	public static PaymentInfo build(String goodsDesc, String goodsName, String openAmount, String orderId,
			String notifyUrl, String xkGameId) {
		return new PaymentInfo(orderId, "goodsDesc=" + goodsDesc + ", goodsName=" + goodsName + ", openAmount="
				+ openAmount + ", orderId=" + orderId + ", notifyUrl=" + notifyUrl + ", xkGameId=" + xkGameId);
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return text;
	}
}
