package com.beldalin.e6yundriver.util.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.beldalin.e6yundriver.util.skinutil.ISkinUpdate;

import java.io.File;

/**
 * 皮肤管理：从皮肤包（apk 文件）加载它的资源，加载成功后通知 ISkinUpdate 更新界面。
 */
public class SkinManager {

	private static SkinManager instance;
	private final Context context;
	/** 已加载的皮肤包的资源，没有时为 null */
	public Resources resources;

	private SkinManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context);
		}
		return instance;
	}

	/**
	 * 加载皮肤包；文件不存在或加载失败时保持默认皮肤
	 */
	public void load(String skinPackagePath, ISkinUpdate callback) {
		if (skinPackagePath == null || !new File(skinPackagePath).exists()) {
			return;
		}
		try {
			AssetManager assetManager = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, skinPackagePath);
			Resources res = context.getResources();
			resources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
			if (callback != null) {
				callback.updateTheme();
			}
		} catch (Exception e) {
			resources = null;
		}
	}

	/**
	 * 加载皮肤包，开始时和结束时（成功或失败）告诉 listener
	 */
	public void loadSkin(String skinPackagePath, SkinLoadListener listener) {
		listener.onStart();
		resources = null;
		load(skinPackagePath, null);
		if (resources != null) {
			listener.onSuccess();
		} else {
			listener.onFail();
		}
	}

	public interface SkinLoadListener {
		void onStart();

		void onSuccess();

		void onFail();
	}
}
