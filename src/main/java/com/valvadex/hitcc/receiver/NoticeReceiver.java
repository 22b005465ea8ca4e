/*
 * Turns the broadcast actions FI and UR into showNotify calls with index 2 and 1 on the single
 * listener given to setNoticeListener. Other actions, or a missing listener, do nothing.
 */
package com.valvadex.hitcc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeReceiver extends BroadcastReceiver {
	private NoticeListener noticeListener;
    /**
     * The number handed to showNotify for UR; FI gets INDEX_FI, 2.
     */
    private static int INDEX_UR = 1;
    private static int INDEX_FI = 2;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("FI".equals(action)) {
			if (noticeListener != null) {
				noticeListener.showNotify(INDEX_FI);
            }
		}
		else if ("UR".equals(action)){
			if (noticeListener != null) {
				noticeListener.showNotify(INDEX_UR);
			}
		}
	}
	
	/**
	 * 设置通知监听器
	 * @param noticeListener
	 */
	public void setNoticeListener(NoticeListener noticeListener) {
		this.noticeListener = noticeListener;
	}
	
	/**
	 * 增加通知监听器
	 */
	public interface NoticeListener {
		/**
		 * 显示通知
		 */
		public void showNotify(int num);
	}
}
