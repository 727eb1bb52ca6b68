/*
 * Takes the push SDK's registration result in a broadcast receiver and forwards the id as a
 * message to the handler kept by BaseClass, which stores it on the Application. That handler has
 * to be set on BaseClass before registration finishes; otherwise the id is dropped.
 */
package com.midato.client.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.midato.client.core.BaseClass;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送: a successful registration hands its id to the application through
 * BaseClass.getHandler().
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		List<String> arguments = message.getCommandArguments();
		// Only a successful register command with at least one argument passes; its first argument
		// is taken as the registration id.
		if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
				&& message.getResultCode() == ErrorCode.SUCCESS && arguments != null && arguments.size() > 0) {
			XiaoMiPushHandler handler = BaseClass.getHandler();
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, XiaoMiPushHandler.RegisterCode, arguments.get(0)));
			}
		}
	}

	/**
	 * Runs on the main thread and passes a registration id to BaseClass.setXiaoMiClientId.
	 */
	public static class XiaoMiPushHandler extends Handler {

		/**
		 * Marks a message as carrying a registration id; handleMessage ignores any other value of
		 * what.
		 */
		static final int RegisterCode = 1;

		private Context context;

		public XiaoMiPushHandler(Context context) {
			// Tying the handler to the main looper makes handleMessage run there, whatever thread
			// sent the message.
			super(Looper.getMainLooper());
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// The context's Application must be a BaseClass, or this cast throws.
			if (msg.what == RegisterCode) {
				((BaseClass) context.getApplicationContext()).setXiaoMiClientId((String) msg.obj);
			}
		}
	}
}
