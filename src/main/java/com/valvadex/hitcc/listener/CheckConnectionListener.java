/*
 * Listens to Smack connection events for IMChatService. Closes and failed reconnects are only
 * logged. A close caused by a login conflict becomes a token-error broadcast limited to this app's
 * package. A successful reconnect makes the service join its groups again.
 */
package com.valvadex.hitcc.listener;

import android.content.Intent;
import android.util.Log;

import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.util.GlobalVariables;

import org.jivesoftware.smack.ConnectionListener;

public class CheckConnectionListener implements ConnectionListener
{
	private IMChatService context;
	
	public CheckConnectionListener(IMChatService context)
	{
		super();
		this.context = context;
	}

	@Override
	public void connectionClosed()
	{
		Log.d("CheckConnectionListener", "连接关闭");
	}

	@Override
	public void connectionClosedOnError(Exception e)
	{
		// Only this exact error text counts as a conflict; any other error close is ignored.
		if("stream:error (conflict)".equals(e.getMessage()))
		{
			Log.d("CheckConnectionListener", "已经在其他设备上登录");
			
			// 发送登录冲突广播
			Intent intent = new Intent();
			intent.setAction(GlobalVariables.TOKEN_ERROR_ACTION); 
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void reconnectingIn(int seconds){}

	@Override
	public void reconnectionFailed(Exception e)
	{
		Log.d("CheckConnectionListener", "重连失败");
	}

	@Override
	public void reconnectionSuccessful()
	{
		Log.d("CheckConnectionListener", "重连成功");
		context.joinGroups();
	}
}
