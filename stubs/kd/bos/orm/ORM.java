// Stand-in for the platform: id generation.
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

public class ORM {
    private static final AtomicLong NEXT_ID = new AtomicLong(900000L);

    public static ORM create() {
        return new ORM();
    }

    /**
     * Ids come from a counter kept in this JVM, so they are unique only within one run and start
     * over with it, unlike the platform's ORM, whose ids come from its id generator.
     */
    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = NEXT_ID.incrementAndGet();
        }
        return ids;
    }
}
