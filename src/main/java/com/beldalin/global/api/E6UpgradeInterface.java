package com.beldalin.global.api;

import android.content.Context;

import com.beldalin.global.core.E6UpgradeCore;
import com.beldalin.global.listener.E6UpgradeListener;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * E6升级代理的入口：设置检测地址、调试开关与结果监听，init 后由 E6UpgradeService 检测版本。
 */
public class E6UpgradeInterface {

	public static void setDebugMode(boolean isDebug) {
		E6UpgradeCore.the().setmIsShowLog(isDebug);
	}

	// 设置检测升级地址
	public static void setUrlExamineUpdate(String url) {
		E6UpgradeCore.the().setmUrlExamineUpdate(url);
	}

	// 设置检测升级结果监听
	public static void setUpgradeListener(E6UpgradeListener listener) {
		E6UpgradeCore.the().setmUpgradeListener(listener);
	}

	/**
	 * 初始化E6升级代理：记下 Context（及其版本号）并启动检测服务
	 */
	public static void init(Context context) {
		E6UpgradeCore core = E6UpgradeCore.the();
		core.setmContext(context);
		core.startUpgradeService();
	}

	/**
	 * 差分合成：旧 apk 加 bsdiff 补丁得到新 apk
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int applyPatchApk(String oldApk, String newApk, String patch) {
		try (OutputStream out = new FileOutputStream(newApk)) {
			Patch.patch(Files.readAllBytes(new File(oldApk).toPath()),
					Files.readAllBytes(new File(patch).toPath()), out);
			return 0;
		} catch (Exception e) {
			E6UpgradeCore.the().printd("applyPatchApk: " + e);
			return -1;
		}
	}
}
