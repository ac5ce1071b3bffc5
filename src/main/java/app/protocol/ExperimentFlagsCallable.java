package app.protocol;

import android.os.Build;

import app.client.sdk.ads.api.runtime.helpers.NamedValues;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Builds a snapshot of named values for the configured comma-separated names, when the SDK level
 * reaches the configured minimum. The snapshot wraps an empty map otherwise.
 */
public final class ExperimentFlagsCallable implements Callable {
    public static final Callable INSTANCE = new ExperimentFlagsCallable();

    @Override
    public final Object call() {
        Map<String, Object> hashMap = new HashMap<>();
        Flag<String> namesFlag = FlagDefinitions.NAME_LIST_FLAG;
        String names = ClientServices.getFlagReader().getValue(namesFlag);
        // A null or empty name list skips all lookups. The minimum SDK flag is read only when
        // names are present.
        if (names != null && !names.isEmpty() && Build.VERSION.SDK_INT >= ClientServices.getFlagReader().getValue(FlagDefinitions.NAME_LIST_MIN_SDK_FLAG).intValue()) {
            // The limit of -1 keeps trailing empty strings. "a,b," gives "a", "b" and "", and the
            // empty name is looked up too.
            String[] split = names.split(",", -1);
            int length = split.length;
            int i = 0;
            while (i < length) {
                String name = split[i];
                // A duplicate name overwrites its earlier entry.
                hashMap.put(name, NamedValues.lookup(name));
                i++;
            }
        }
        return new NamedValueSnapshot(hashMap);
    }
}
