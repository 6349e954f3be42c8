package unnamed;

import android.content.Context;

/**
 * What the host app hands to PushConfigurator.configure: its context, whether the SDK shows
 * common messages itself and adds the "_0" suffix (handler mix), whether the test servers are
 * used, and the registrar that starts the push service.
 */
public class PushOptions {

    private final Context context;
    private final boolean handlerMix;
    private final boolean debugMode;
    private final PushServiceRegistrar registrar;

    public PushOptions(Context context, boolean handlerMix, boolean debugMode) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handlerMix = handlerMix;
        this.debugMode = debugMode;
        this.registrar = new PushServiceRegistrar();
    }

    public Context getContext() {
        return context;
    }

    public boolean isHandlerMix() {
        return handlerMix;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public PushServiceRegistrar getRegistrar() {
        return registrar;
    }
}
