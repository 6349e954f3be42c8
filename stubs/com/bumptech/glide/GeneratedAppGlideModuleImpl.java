// Stands in for the class Glide's annotation processor generates for an app that uses Glide's
// generated API (module.image.glideloader.support: GlideApp, GlideRequests, GlideRequest,
// GlideOptions). Glide 4 looks it up by this name; its request manager factory makes Glide.with
// hand out the app's GlideRequests, which GlideApp.with casts to.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.draderix.view.module.image.glideloader.support.GlideRequests;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
