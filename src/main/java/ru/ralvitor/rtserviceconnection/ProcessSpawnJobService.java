/*
 * Starts a service through RalvitorServiceStarter when the job service is created, then holds each
 * started job open by sleeping ten seconds on one background thread before reporting it finished.
 * mJobFuture links onStartJob to onStopJob so that a stop can cancel the sleeping task.
 */
package ru.ralvitor.rtserviceconnection;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ProcessSpawnJobService extends JobService {
    private static final int KEEP_PROCESS_ALIVE_MS = 10000;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds only the latest submitted task, so if onStartJob runs again, onStopJob cancels just
     * that newer one.
     */
    private Future<?> mJobFuture;

    @Override
    public void onCreate() {
        Log.d(getClass().getName(), ">onCreate");
        super.onCreate();
        RalvitorServiceStarter.startService(getApplicationContext());
        Log.d(getClass().getName(), "<onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getName(), ">onDestroy");
        mExecutor.shutdownNow();
        super.onDestroy();
        Log.d(getClass().getName(), "<onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        doKeepProcessAliveJob(params);
        // Returning true tells the system the job is still running on the executor thread until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mJobFuture != null) {
            mJobFuture.cancel(true);
        }
        // Cancelling interrupts the sleeping task; returning true asks the system to reschedule
        // the job.
        return true;
    }

    private void doKeepProcessAliveJob(final JobParameters params) {
        mJobFuture = mExecutor.submit(() -> {
           try {
               Thread.sleep(KEEP_PROCESS_ALIVE_MS);
           } catch (InterruptedException e) {
               // Restores the interrupt flag that sleep cleared, then falls through so jobFinished
               // still runs after a cancel.
               Thread.currentThread().interrupt();
               e.printStackTrace();
           }
            // Passing false means the job is not rescheduled from here, even after an interrupted
            // sleep.
            jobFinished(params, false);
        });
    }
}
