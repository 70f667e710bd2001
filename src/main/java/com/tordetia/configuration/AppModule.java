/*
 * Application-wide bindings: the application as Context, default SharedPreferences, the default
 * EventBus, an AndroidApiServiceSupport built on the EnvironmentManager, an OkHttp cache and a
 * Stetho network interceptor.
 */
package com.tordetia.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tordetia.TordetiaApplication;
import com.tordetia.api.ApiServiceSupport;
import com.tordetia.api.HttpCacheFactory;

import okhttp3.Cache;

import org.greenrobot.eventbus.EventBus;

public class AppModule {
    private final TordetiaApplication application;

    public AppModule(TordetiaApplication application) {
        this.application = application;
    }

    Context provideApplicationContext() {
        return application;
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    EventBus provideEventBus() {
        // EventBus.getDefault returns the process-wide bus, so every consumer posts to and
        // subscribes on the same instance.
        return EventBus.getDefault();
    }

    ApiServiceSupport provideApiServiceSupport(EnvironmentManager environmentManager) {
        return new AndroidApiServiceSupport(environmentManager);
    }

    Cache provideCache(Context context) {
        // The cache sits in the app's cache directory with HttpCacheFactory's 2 MiB limit, so
        // Android may clear it when storage runs low.
        return HttpCacheFactory.build(context.getCacheDir());
    }

    StethoInterceptor provideNetworkInterceptor(Context context){
        return new StethoInterceptor();
    }
}
