// Stand-in for the chat service's connection listener (see EMChatManager).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
