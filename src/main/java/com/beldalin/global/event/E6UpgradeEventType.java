package com.beldalin.global.event;

/**
 * 升级服务与升级界面之间经 EventBus 传递的消息类型（Message.what 为其 ordinal）
 */
public enum E6UpgradeEventType {
	// 版本检测结果返回
	APP_DO_GET_NEW_VERSION,
	// 版本检测失败
	APP_DO_FAILURE_GET_VERSION,
	// 开始下载
	APP_DO_DOWNLOAD_START,
	// 下载进度
	APP_DO_DOWNLOAD_PROGRESS,
	// 下载结束
	APP_DO_DOWNLOAD_OVER,
	// 停止服务
	APP_DO_STOP_SERVICE,
	// 关闭升级界面
	APP_DO_STOP_ACTIVITY
}
