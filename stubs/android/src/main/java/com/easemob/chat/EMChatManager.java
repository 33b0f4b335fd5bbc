// Stand-in for the chat service's client (its chat server is not there): accounts live in this
// process's memory. createAccountOnServer adds one (an existing name fails with
// USER_ALREADY_EXIST), login succeeds for a known name with its password (else
// INVALID_PASSWORD_USERNAME) and tells the connection listeners; callbacks run on the caller's
// thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int USER_ALREADY_EXIST = -1015;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<>();
	private final List<EMConnectionListener> listeners = new ArrayList<>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String name, String password) throws EaseMobException {
		if (accounts.containsKey(name)) throw new EaseMobException(USER_ALREADY_EXIST, "user already exist");
		accounts.put(name, password);
	}

	public void login(String name, String password, EMCallBack callback) {
		List<EMConnectionListener> toTell;
		synchronized (this) {
			if (name == null || password == null || !password.equals(accounts.get(name))) {
				callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
				return;
			}
			currentUser = name;
			toTell = new ArrayList<>(listeners);
		}
		callback.onSuccess();
		for (EMConnectionListener l : toTell) l.onConnected();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		listeners.remove(listener);
	}
}
