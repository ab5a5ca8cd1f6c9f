// Stand-in for the XK channel SDK (not served by any registry): see XKGameSdk. Logs the role.
package com.xinkuai.gamesdk;

import android.util.Log;

public class XKSubmitSdk {
	public static void submitRole(String serverId, String serverName, String roleName, String roleLevel,
			String roleId) {
		Log.d(XKGameSdk.TAG, "submitRole serverId=" + serverId + ", serverName=" + serverName + ", roleName="
				+ roleName + ", roleLevel=" + roleLevel + ", roleId=" + roleId);
	}
}
