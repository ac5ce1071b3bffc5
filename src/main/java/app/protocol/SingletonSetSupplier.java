/*
 * Builds a one-element set that pairs the listener obtained from the provider with the shared ad
 * executor, fetching both on each get call.
 */
package app.protocol;

import java.util.Collections;
import java.util.Set;

/** Supplies a singleton set holding the provided listener paired with the shared executor. */
public final class SingletonSetSupplier implements InstanceFactory {
    public final InstanceProvider<ListenerTarget> provider;

    public SingletonSetSupplier(InstanceProvider<ListenerTarget> provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        ListenerTarget target = provider.get();
        ListeningExecutor executor = AdExecutors.sharedExecutor;
        Set set = Collections.singleton(new ListenerWithExecutor<>(target, executor));
        // Checks the built set against null before returning it.
        ProviderChecks.checkNotNullFromProvides(set);
        return set;
    }
}
