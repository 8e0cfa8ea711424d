/*
 * Handles the restart broadcast scheduled by SWLocationClient when permissions were missing at
 * start. It checks permissions again and starts and binds the service if they are granted or not
 * needed. It unregisters itself in every branch, so it acts at most once.
 */
package com.rendazo.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendazo.location.permission.PermissionChecker2;

/**
 * 
 * 重新启动接收器
 * 
 */
class RestartReceiver extends BroadcastReceiver {

	final SWLocationClient client;

	RestartReceiver(SWLocationClient client) {
		this.client = client;
	}

	/**
	 * 接收广播时回调<br>
	 * 检查权限状态，允许则启动服务，取消广播接收器注册<br>
	 * 否则取消广播接收器注册，不再重试
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            意图
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PermissionChecker2.isRuntimePermissionRequired(client.context)) {
			// 设备需要进行运行时权限检查
			if (PermissionChecker2.hasAllPermissions(client.context)) {
				// 正常处理
				client.startAndBindService();
				// 注销服务
				client.context.unregisterReceiver(client.restartReceiver);
				// Nulling the field after unregistering leaves no reference to a receiver that is
				// no longer registered.
				client.restartReceiver = null;
				SWLocationLog.error("permission  PERMISSION_GRANTED");
			}else {
				// 不允许，不再重试
				client.context.unregisterReceiver(client.restartReceiver);
				client.restartReceiver = null;
				client.context = null;
			}
		} else {
			// 无需进行运行时的权限检查，正常默认允许
			client.startAndBindService();
			// 注销服务
			client.context.unregisterReceiver(client.restartReceiver);
			client.restartReceiver = null;
		}
	}
}
