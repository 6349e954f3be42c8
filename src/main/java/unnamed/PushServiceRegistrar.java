package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Registers the host app with the push service once PushConfigurator has stored its settings:
 * it marks the service as wanted (KEY_EVENT_HANDLER_START_FLAG, read by PushServiceStarter) and
 * invokes the service with this package as the one to bind. The service answers with
 * BIND_APPLICATION_SUCCESS once it holds a device id.
 */
public class PushServiceRegistrar {

    public void register(PushOptions opts) {
        Context ctx = opts.getContext();
        ctx.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("KEY_EVENT_HANDLER_START_FLAG", true).commit();

        Intent invoke = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        invoke.setPackage(ctx.getPackageName());
        invoke.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        invoke.putExtra("BIND_APPLICATION_PACKAGE_NAME", ctx.getPackageName());
        PushLog.info("PushServiceRegistrar, register " + ctx.getPackageName());
        BroadcastHelper.send(ctx, invoke);
    }
}
