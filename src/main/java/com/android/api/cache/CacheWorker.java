/*
 * Base for workers that produce a bitmap for one ImageData through doWork, with helpers that count
 * down or wait on a shared CountDownLatch so that one thread can block until another signals.
 */
package com.android.api.cache;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class CacheWorker {
    protected ImageData imageData = null;
    /**
     * A subclass must set this before countDown or await is called; countDown only logs a failure,
     * while await catches nothing but an interrupt.
     */
    protected CountDownLatch latch;

    public abstract Bitmap doWork();

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    protected void countDown() {
        try {
            this.latch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void await() {
        try {
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restoring the interrupt flag lets callers further up still see the interruption
            // after the wait ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The timeout is in seconds. An interrupt is logged and kept on the thread, and the wait
     * returns early.
     */
    protected void await(long time) {
        try {
            this.latch.await(time, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

}
