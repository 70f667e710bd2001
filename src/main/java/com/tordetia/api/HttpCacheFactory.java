/*
 * Creates an OkHttp response cache in the given directory, capped at 2 MiB (2 * 1024 * 1024
 * bytes).
 */
package com.tordetia.api;

import java.io.File;

import okhttp3.Cache;

public class HttpCacheFactory {

    public static Cache build(File dir) {
        int cacheSize = 2 * 1024 * 1024; // 2MiB
        return new Cache(dir, cacheSize);
    }
}
