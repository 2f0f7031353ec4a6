// Stand-in for the platform: loggers; errors go to standard error, the rest is dropped.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String message, Object... args) {
            }

            @Override
            public void error(String message, Object... args) {
                System.err.println(type.getSimpleName() + ": " + message);
            }

            @Override
            public void error(String message, Throwable throwable) {
                System.err.println(type.getSimpleName() + ": " + message + " " + throwable);
            }
        };
    }
}
