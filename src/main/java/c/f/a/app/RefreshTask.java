/*
 * Calls refresh on the given PushManager on whichever thread runs this Runnable.
 */
package c.f.a.app;

public class RefreshTask implements Runnable {

    public final PushManager service;

    public RefreshTask(PushManager parent) {
        service = parent;
    }

    @Override
    public void run() {
        service.refresh();
    }

}
