/*
 * Thread that also carries paused and finished flags. onPause and onResume only flip the flag that
 * isPaused reads; they never suspend the thread itself.
 */
package com.belvotia.alumnos.utils;

public class ProThread extends Thread
{
    private boolean paused;
    private boolean finished;

    public ProThread(Runnable runnable) {
        super(runnable);
        paused = false;
        finished = false;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
