/*
 * Carries the game's start-up settings to a channel; here only the screen orientation.
 */
package com.belvazo.msdk.api;

public class InitBean {
	// 1 is landscape; any other value is portrait.
	private int landScape;

	public int getLandScape() {
		return landScape;
	}

	public void setLandScape(int landScape) {
		this.landScape = landScape;
	}
}
