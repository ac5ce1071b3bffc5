/*
 * When run, enforces a deadline on an async billing task: a future still pending is cancelled with
 * interruption, a warning is logged, and the optional onTimeout callback runs.
 */
package app.billing.impl;

import app.billing.internal.BillingLogger;

import java.util.concurrent.Future;

public final class TaskTimeoutRunnable implements Runnable {

    public final Runnable onTimeout;
    public final Future future;

    public TaskTimeoutRunnable(BillingImpl billing, Future future, Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }


    @Override
    public final void run() {
        // A future that has already finished or been cancelled is left alone, so onTimeout fires
        // only for a task this runnable actually cancels.
        if (!this.future.isDone() && !this.future.isCancelled()) {
            this.future.cancel(true);
            BillingLogger.log("BillingClient", "Async task is taking too long, cancel it!");
            if (this.onTimeout != null) {
                this.onTimeout.run();
            }
        }
    }

}
