// Stand-in for the push service's alias answer (see JPushInterface.setAlias).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
