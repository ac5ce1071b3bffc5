/*
 * Makes billing worker threads from the default thread factory and names them
 * PlayBillingLibrary-1, PlayBillingLibrary-2 and so on.
 */
package app.billing.impl;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {

    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public PlayBillingThreadFactory(BillingImpl billing) {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(runnable);
        // getAndIncrement is atomic, so threads created at the same time still get distinct
        // numbers.
        String valueOf = String.valueOf(this.threadNumber.getAndIncrement());
        // The builder's capacity is the number's length plus 20, enough for the 19-character
        // prefix.
        newThread.setName(new StringBuilder(valueOf.length() + 20).append("PlayBillingLibrary-").append(valueOf).toString());
        return newThread;
    }

}
