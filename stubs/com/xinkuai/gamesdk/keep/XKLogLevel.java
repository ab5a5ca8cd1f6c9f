// Stand-in for the XK channel SDK (not served by any registry): see XKGameSdk.
package com.xinkuai.gamesdk.keep;

public enum XKLogLevel {
	DEBUG
}
