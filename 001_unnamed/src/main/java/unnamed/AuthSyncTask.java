package unnamed;

/**
 * MainActivity's account sync (kind 0), run on AuthClient's network thread: the settings are
 * exchanged under the sync lock, and onSynced always hears the outcome on the main thread, so
 * the activity's syncing flag is cleared even after a failure. A failure is then rethrown for the
 * error handler that AuthClient.refreshSession was given.
 */
public final class AuthSyncTask implements ValueProvider {
    public final AuthSessionStore cloud;
    public final Mapper onSynced;
    public final AuthClient auth;
    public final int kind;

    public AuthSyncTask(AuthSessionStore cloud, Mapper onSynced, AuthClient auth, int kind) {
        this.cloud = cloud;
        this.onSynced = onSynced;
        this.auth = auth;
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        Object outcome;
        try {
            synchronized (AuthSessionStore.syncLock) {
                this.cloud.syncSettings(this.auth);
            }
            outcome = Unit.INSTANCE;
        } catch (Throwable e) {
            outcome = new Failure(e);
        }
        this.auth.mainHandler.post(new AuthRunnable(this.auth, this.onSynced, outcome, 0));
        Throwable error = Success.exceptionOrNull(outcome);
        if (error != null) {
            throw rethrowUnchecked(error);
        }
        return outcome;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
