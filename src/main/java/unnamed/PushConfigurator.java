/*
 * Saves push settings to shared preferences, then asks the options' registrar to register.
 * commit() writes synchronously, so the stored values exist before registration begins.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.global.PushConfig;

public class PushConfigurator {

	public static void configure(Class<? extends PushEventHandler> handlerClass, PushOptions opts) {
		PushLog.init(opts.getContext());
		saveConfig(opts.getContext(), handlerClass, opts);
		opts.getRegistrar().register(opts);
	}

	
	private static void saveConfig(Context ctx, Class<? extends PushEventHandler> handlerClass, PushOptions opts) {
		// MODE_MULTI_PROCESS makes other processes reload the file when
		// they read it.
		final SharedPreferences preferences = ctx.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("KEY_EVENT_HANDLER_CLASS_NAME", handlerClass.getName());
		editor.putBoolean("KEY_EVENT_HANDLER_MIX", opts.isHandlerMix());
		editor.putBoolean("force_sync", true);
		editor.putBoolean("KEY_EVENT_MQTT_LOG", false);
		
		// Read before it is overwritten so a change of the debug flag can be detected.
		boolean oldDebug = preferences.getBoolean("KEY_FLAG_OUT_TEST", false);
		boolean newDebug = opts.isDebugMode();
		editor.putBoolean("KEY_FLAG_OUT_TEST", newDebug);
		editor.commit();
		
		PushConfig.useTestServers = newDebug;
		// Turns debug logging on when test servers are used; nothing here turns it off.
		if (PushConfig.useTestServers) {
			PushLog.debugEnabled = true;
		}
		// Only tell the service when the stored flag has changed
		if (oldDebug != newDebug) {
			// The intent is limited to this app's package and carries the new debug flag.
			Intent toService = new Intent("com.zallarix.pushservice.sdk.action.SERVICE_CONFIG");
			toService.setPackage(ctx.getPackageName());
			toService.putExtra("SERVICE_CONFIG_DEBUG_MODE", newDebug);
			BroadcastHelper.send(ctx, toService);
		}
	}

}
