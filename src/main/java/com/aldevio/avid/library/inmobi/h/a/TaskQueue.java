/*
 * Serialises QueueTask work. submit enqueues a task and starts it only when none is running, and
 * each task's completion notice on the main thread starts the next. The single-thread executor
 * runs the work, and currentTask marks whether a task is in flight.
 */
package com.aldevio.avid.library.inmobi.h.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued <code>QueueTask</code> tasks one after another on a single worker thread
 * and causes no side effects on other kinds of <code>Runnable</code>s.
 */
public class TaskQueue implements QueueTask.Listener {

    private final ArrayDeque<QueueTask> pendingTasks;
    private QueueTask currentTask;
    private final BlockingQueue<Runnable> workQueue;
    private final ThreadPoolExecutor executor;

    public TaskQueue() {
        pendingTasks = new ArrayDeque<QueueTask>();
        currentTask = null;
        workQueue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum pool size of one keep at most one worker thread, and the unbounded work
        // queue never rejects a task.
        executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, workQueue);
    }

    public void submit(QueueTask task) {
        task.setListener(this);
        pendingTasks.add(task);
        // While a task is running, the new one waits in pendingTasks until onTaskDone.
        if (currentTask == null) {
            runNext();
        }
    }

    private void runNext() {
        currentTask = pendingTasks.poll();
        if (currentTask != null) {
            currentTask.executeOn(executor);
        }
    }

    @Override
    public void onTaskDone(QueueTask task) {
        // Clearing currentTask before runNext means that when nothing is pending it stays null, so
        // the next submit starts at once.
        currentTask = null;
        runNext();
    }
}
