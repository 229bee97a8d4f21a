package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.resource.a_2;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads frames one at a time: each decoded frame is posted at its due time, replaces the shown
 * frame, and triggers the next load.
 */
class f {
    private final b a_3;
    private boolean h;
    private a g;
    private final com.bumptech.glide.b.a b;
    private final Handler c;
    private boolean e = false;
    private c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f_3;
    private boolean d = false;

    public interface b {
        void b(int index);
    }

    // Signature that is unique per frame request, so every frame is loaded anew.
    static class d implements com.bumptech.glide.load.c_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                return ((d) o).a.equals(this.a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.a.hashCode();
        }

        @Override
        public void a(MessageDigest messageDigest) {
            // No digest can be written, so this signature is usable only where equality alone is
            // needed.
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    // Holds a decoded frame and posts it to the handler at the frame's due time.
    static class a extends com.bumptech.glide.f.b.g<Bitmap> {
        private Bitmap d;
        private final Handler a;
        private final int b;
        private final long c;

        public a(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return this.d;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.f.a.c<? super Bitmap> glideAnimation) {
            this.d = resource;
            Message msg = this.a.obtainMessage(1, this);
            // The due time is on the uptime clock, which is what sendMessageAtTime expects.
            this.a.sendMessageAtTime(msg, this.c);
        }
    }

    // what 1: a frame is ready; what 2: a frame target is to be cleared.
    private class c implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                a target = (a) msg.obj;
                f.this.a(target);
                return true;
            } else if (msg.what == 2) {
                // Returns false after clearing, so the message is also offered to the handler's
                // own handleMessage.
                e_2.a((a) msg.obj);
            }
            return false;
        }
    }

    f(b callback, com.bumptech.glide.b.a frameLoader, Handler handler, c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder) {
        Handler actualHandler;
        if (handler == null) {
            // The built-in callback runs only on this default handler; a handler passed in must
            // handle what 1 and 2 itself.
            actualHandler = new Handler(Looper.getMainLooper(), new c());
        } else {
            actualHandler = handler;
        }
        this.a_3 = callback;
        this.b = frameLoader;
        this.c = actualHandler;
        this.f_3 = requestBuilder;
    }

    public f(Context context, b callback, com.bumptech.glide.b.a decoder, int targetFrameWidth, int targetFrameHeight) {
        this(callback, decoder, null, a(context, decoder, targetFrameWidth, targetFrameHeight, e_2.a(context).a()));
    }

    public void a(com.bumptech.glide.load.g<Bitmap> frameTransformation) {
        if (frameTransformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        // Builds a new request builder; only frames requested after this call get the
        // transformation.
        this.f_3 = this.f_3.b(new com.bumptech.glide.load.g[]{frameTransformation});
    }

    public void a() {
        // Starting twice has no effect; starting resets the cleared flag so new frames are
        // accepted again.
        if (!this.d) {
            this.d = true;
            this.h = false;
            e();
        }
    }

    public void b() {
        // Only stops new loads; a frame already in flight still arrives and is shown.
        this.d = false;
    }

    public void c() {
        b();
        if (this.g != null) {
            // The shown frame is cleared immediately, and the flag below makes late frames be
            // cleared instead of shown.
            e_2.a(this.g);
            this.g = null;
        }
        this.h = true;
    }

    public Bitmap d() {
        return this.g != null ? this.g.a() : null;
    }

    private void e() {
        // At most one frame load is in flight at a time.
        if (this.d && !this.e) {
            this.e = true;
            this.b.a();
            // The value from b.b() is added as milliseconds, e.g. uptime 1000 plus 100 gives a due
            // time of 1100.
            long targetTime = SystemClock.uptimeMillis() + this.b.b();
            a target = new a(this.c, this.b.d(), targetTime);
            // A fresh signature every time, so an earlier frame is never returned from cache.
            this.f_3.b(new d()).a(target);
        }
    }

    void a(a frame) {
        if (this.h) {
            this.c.obtainMessage(2, frame).sendToTarget();
            return;
        }
        a previous = this.g;
        this.g = frame;
        // The callback runs while the previous frame is still valid, because it is released later
        // through the handler.
        this.a_3.b(frame.b);
        if (previous != null) {
            this.c.obtainMessage(2, previous).sendToTarget();
        }
        // Must be reset before e(), which skips scheduling while a load is marked in flight.
        this.e = false;
        e();
    }

    private static c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(Context context, com.bumptech.glide.b.a frameLoader, int targetFrameWidth, int targetFrameHeight, com.bumptech.glide.load.b.a.c bitmapPool) {
        h transformation = new h(bitmapPool);
        g decoder = new g();
        b_2 encoder = a_2.b();
        return e_2.b(context).a(decoder, com.bumptech.glide.b.a.class).a(frameLoader).a(Bitmap.class).b(encoder).b(transformation).b(true).b(com.bumptech.glide.load.b.b_2.NONE).b(targetFrameWidth, targetFrameHeight);
    }
}
