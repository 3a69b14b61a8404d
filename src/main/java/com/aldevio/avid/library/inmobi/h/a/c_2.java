package com.aldevio.avid.library.inmobi.h.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued <code>b_2</code> tasks one after another on a single worker thread
 * and causes no side effects on other kinds of <code>Runnable</code>s.
 */
public class c_2 implements b_2.a_2 {

    private final ArrayDeque<b_2> c;
    private b_2 d;
    private final BlockingQueue<Runnable> a;
    private final ThreadPoolExecutor b;

    public c_2() {
        c = new ArrayDeque<b_2>();
        d = null;
        a = new LinkedBlockingQueue<Runnable>();
        b = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, a);
    }

    public void b(b_2 task) {
        task.a(this);
        c.add(task);
        if (d == null) {
            a();
        }
    }

    private void a() {
        d = c.poll();
        if (d != null) {
            d.a(b);
        }
    }

    @Override
    public void a(b_2 task) {
        d = null;
        a();
    }
}
