// Stand-in for the XK channel SDK (not served by any registry): see XKGameSdk.
package com.xinkuai.gamesdk.keep;

public class GameParamInfo {
	private XKOrientation orientation;

	public void setEnableUserChange(boolean enableUserChange) {
		// This stand-in has no account switch of its own.
	}

	public void setOrientation(XKOrientation orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "orientation=" + orientation;
	}
}
