// Stand-in for Fabric Loader's Mixin log adapter: INFO and above to System.err (the default adapter prints nothing).
package standin;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Prints INFO and above to System.err with the adapter id; throwing logs at WARN and hands the
 * throwable back.
 */
public class StandinLogger extends LoggerAdapterAbstract {
    public StandinLogger(String id) {
        super(id);
    }

    @Override public String getType() { return "System.err"; }

    @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }

    @Override public void log(Level level, String message, Object... params) {
        if (level.compareTo(Level.INFO) > 0) return; // DEBUG and TRACE are dropped
        FormattedMessage m = new FormattedMessage(message, params);
        System.err.println("[" + getId() + "/" + level + "] " + m.getMessage());
        if (m.hasThrowable()) m.getThrowable().printStackTrace();
    }

    @Override public void log(Level level, String message, Throwable t) {
        if (level.compareTo(Level.INFO) > 0) return;
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (t != null) t.printStackTrace();
    }

    @Override public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
