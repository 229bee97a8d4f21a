package com.bumptech.glide.load.c.b;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.c.d;
import com.bumptech.glide.load.c.k;
import com.bumptech.glide.load.c.l;

import java.io.InputStream;

/**
 * Resolves a model to a URL string and loads it as a stream, caching the resolved
 * URL per model and size when a cache is given.
 */
public abstract class a<T> implements e<T> {
    private final k<T, d> b;
    private final l<d, InputStream> a;

    public a(Context context) {
        this(context, (k) null);
    }

    public a(Context context, k<T, d> modelCache) {
        this(e_2.a(d.class, InputStream.class, context), modelCache);
    }

    public a(l<d, InputStream> urlLoader, k<T, d> modelCache) {
        this.a = urlLoader;
        this.b = modelCache;
    }

    @Override
    public com.bumptech.glide.load.a.c<InputStream> a(T model, int width, int height) {
        // The cache is checked first; on a miss the URL is built and stored.
        d result = b != null ? b.a(model, width, height) : null;
        if (result == null) {
            String stringUrl = b(model, width, height);
            // A null or empty URL gives no fetcher, and nothing is cached for this model and size.
            if (TextUtils.isEmpty(stringUrl)) {
                return null;
            }
            result = new d(stringUrl, c(model, width, height));
            if (b != null) {
                b.a(model, width, height, result);
            }
        }
        // The same width and height are passed on to the URL loader.
        return a.a(result, width, height);
    }

    /**
     * Subclasses may override this; the default returns e.b for every model.
     */
    protected com.bumptech.glide.load.c.e c(T model, int width, int height) {
        return com.bumptech.glide.load.c.e.b;
    }

    protected abstract String b(T model, int width, int height);
}
