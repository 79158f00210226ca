/*
 * Keeps the dispatchers registered through add so that cancelAll can detach them all from their
 * callbacks at once. cancel detaches only the ones passed to it. Results that arrive after a
 * dispatcher is detached are dropped.
 */
package com.drarotor.library.net;

import com.drarotor.library.net.base.MessageDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestManager {

    private List<MessageDispatcher> requests = new ArrayList<>();

    /**
     * Returns its argument typed as passed, so a request can be created and registered in one
     * expression.
     */
    public <T extends MessageDispatcher> T add(T r) {
        requests.add(r);
        return r;
    }

    @SuppressWarnings("raw")
    public void cancel(MessageDispatcher... r) {
        for (MessageDispatcher r1 : r) {
            // Null entries are skipped.
            if (r1 != null) {
                r1.clear();
            }
        }
    }

    public void cancelAll() {
        Iterator<MessageDispatcher> iterator = requests.iterator();
        while (iterator.hasNext()) {
            cancel(iterator.next());
        }
    }
}
