/*
 * Maps each integer id to a copy-on-write list of receivers. register creates that list the first
 * time an id is used and appends to it, and send walks the list for the id directly, with no queue
 * in between.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process message bus: send(what, msg) reaches, on the sender's thread, every
 * receiver registered for that id.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final Map<Integer, List<Receiver>> mReceivers = new ConcurrentHashMap<>();

    public interface Receiver {
        void onReceive(int what, Object msg);
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Synchronized so that two first registrations for one id cannot each put a fresh list and
     * lose a receiver. Duplicates are kept, so a receiver registered twice is called twice.
     */
    public synchronized void register(int what, Receiver receiver) {
        List<Receiver> receivers = mReceivers.get(what);
        if (receivers == null) {
            receivers = new CopyOnWriteArrayList<>();
            mReceivers.put(what, receivers);
        }
        receivers.add(receiver);
    }

    /**
     * Not synchronized. The copy-on-write iterator is a snapshot, so a receiver added during
     * delivery is not reached by this send. An id with no receivers returns at once.
     */
    public void send(int what, Object msg) {
        List<Receiver> receivers = mReceivers.get(what);
        if (receivers == null) {
            return;
        }
        for (Receiver receiver : receivers) {
            receiver.onReceive(what, msg);
        }
    }
}
