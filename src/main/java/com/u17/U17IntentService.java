/*
 * Base Service that hands each start request to the subclass's handleIntent inside an AsyncTask.
 * The start id travels in the intent as an extra, so the task can read it back after handling and
 * pass it to stopSelf. Every instance and subclass shares one static SerialExecutor, which queues
 * the tasks and feeds them to AsyncTask.THREAD_POOL_EXECUTOR one after another.
 */
package com.u17;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs handleIntent off the main thread, one intent at a time. After each intent it stops itself
 * with that intent's start id.
 */
public abstract class U17IntentService extends Service {
    private static final String START_ID_KEY = "startId";
    private static final SerialExecutor SERIAL_EXECUTOR;
    private boolean redeliver;

    public U17IntentService() {
    }

    public void setRedeliver(boolean enabled) {
        this.redeliver = enabled;
    }

    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStart(@Nullable Intent intent, int startId) {
        VdsAgent.onServiceStart(this, intent, startId);
        // A null intent is replaced by an empty one so the start id can still be stored;
        // handleIntent therefore sees an empty Intent, not null, on this path.
        if (intent == null) {
            intent = new Intent();
        }

        intent.putExtra(START_ID_KEY, startId);
        (new AsyncTask<Intent, Void, Integer>() {
            protected Integer doInBackground(Intent... intents) {
                return this.handleIntents(intents);
            }

            protected void onPostExecute(Integer startId) {
                // Runs on the main thread. stopSelf(int) stops the service only if the id is the
                // latest one received. With ids 1, 2 and 3 queued, stopSelf(1) and stopSelf(2) do
                // nothing, and stopSelf(3) stops it.
                this.stopSelfWithId(startId);
            }

            protected Integer handleIntents(Intent... intents) {
                Intent intent = intents[0];
                int startId = intent.getIntExtra(START_ID_KEY, 0);
                U17IntentService.this.handleIntent(intent);
                return startId;
            }

            protected void stopSelfWithId(Integer startId) {
                U17IntentService.this.stopSelf(startId);
            }
        }).executeOnExecutor(SERIAL_EXECUTOR, new Intent[]{intent});
    }

    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        this.onStart(intent, startId);
        // 3 is START_REDELIVER_INTENT and 2 is START_NOT_STICKY, so pending intents are
        // redelivered after the process is killed only when setRedeliver(true) was called.
        return this.redeliver ? 3 : 2;
    }

    protected abstract void handleIntent(@Nullable Intent intent);

    public void onDestroy() {
    }

    static {
        SERIAL_EXECUTOR = new U17IntentService.SerialExecutor();
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        private SerialExecutor() {
        }

        public synchronized void execute(final Runnable command) {
            this.tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        // scheduleNext sits in finally so that a task which throws still lets the
                        // queue advance.
                        SerialExecutor.this.scheduleNext();
                    }

                }
            });
            // Starts the chain only when nothing is running; otherwise the running task's finally
            // block picks up the new one.
            if (this.active == null) {
                this.scheduleNext();
            }

        }

        protected synchronized void scheduleNext() {
            if ((this.active = this.tasks.poll()) != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(this.active);
            }

        }
    }
}
