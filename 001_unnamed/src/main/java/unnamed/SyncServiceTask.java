package unnamed;

import com.cyvevel.hideapp.SyncService;

/**
 * Runs one SyncService call chosen by action: 0 and any unlisted value run a sync, 1 stops the
 * service, 2 calls startSync
 */
public final class SyncServiceTask implements Runnable {
    public final int action;
    public final SyncService service;

    public SyncServiceTask(SyncService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void run() {
        SyncService service = this.service;
        switch (this.action) {
            case 0:
                service.runSync();
                return;
            case 1:
                service.stopSelf();
                return;
            case 2:
                SyncService.startSync(service);
                return;
            default:
                service.runSync();
        }
    }
}
