package com.aldevio.avid.library.inmobi.h.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A task for the serial queue: its work runs on the queue's worker, then its listener is told on the main thread.
 */
public abstract class b_2 implements Runnable {

    public interface a_2 {
        void a(b_2 task);
    }

    private a_2 a;

    public void a(a_2 listener) {
        this.a = listener;
    }

    public void a(ThreadPoolExecutor executor) {
        executor.execute(this);
    }

    @Override
    public void run() {
        try {
            a();
        } finally {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (a != null) {
                        a.a(b_2.this);
                    }
                }
            });
        }
    }

    protected abstract void a();
}
