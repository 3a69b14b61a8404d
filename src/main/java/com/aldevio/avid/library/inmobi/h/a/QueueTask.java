/*
 * A unit of work for TaskQueue. run executes doInBackground on whatever thread the executor
 * supplies, then posts a notice to the main looper so the listener learns the task is done.
 */
package com.aldevio.avid.library.inmobi.h.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A task for the serial queue: its work runs on the queue's worker, then its listener is told on the main thread.
 */
public abstract class QueueTask implements Runnable {

    public interface Listener {
        void onTaskDone(QueueTask task);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void executeOn(ThreadPoolExecutor executor) {
        executor.execute(this);
    }

    @Override
    public void run() {
        // The finally posts the notice even when doInBackground throws, so the queue still moves
        // on to its next task.
        try {
            doInBackground();
        } finally {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read on the main thread when the notice is delivered; with
                    // no listener set, nobody is told.
                    if (listener != null) {
                        listener.onTaskDone(QueueTask.this);
                    }
                }
            });
        }
    }

    protected abstract void doInBackground();
}
