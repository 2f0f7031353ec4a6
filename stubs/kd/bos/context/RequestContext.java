// Stand-in for the platform: the context of the current request, with its trace id.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        if (CURRENT.get() == null) {
            CURRENT.set(new RequestContext());
        }
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public String getTraceId() {
        return traceId;
    }
}
