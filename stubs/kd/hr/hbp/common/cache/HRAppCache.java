// Stand-in for the platform: an in-memory cache per app.
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCache {
    private static final Map<String, IHRAppCache> CACHES = new ConcurrentHashMap<>();

    public static IHRAppCache get(String appKey) {
        return CACHES.computeIfAbsent(appKey, key -> new IHRAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public <T> T get(String name, Class<T> type) {
                return type.cast(values.get(name));
            }

            @Override
            public void put(String name, Object value) {
                values.put(name, value);
            }
        });
    }
}
