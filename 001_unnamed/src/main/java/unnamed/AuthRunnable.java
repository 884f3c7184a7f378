package unnamed;

import org.json.JSONObject;

/**
 * AuthClient's work and its delivery, by kind: 1 runs a task on the network thread and posts its
 * outcome, 0 hands that outcome to the callback on the main thread (unless the client was shut
 * down meanwhile), 2 tells the server about a sign-out and then the screen that asked for it.
 */
public final class AuthRunnable implements Runnable {
    public final AuthClient client;
    public final Object first;
    public final Object second;
    public final int kind;

    public AuthRunnable(AuthClient client, Object first, Object second, int kind) {
        this.client = client;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                if (!this.client.cancelled) {
                    ((Mapper) this.first).apply(new Success(this.second));
                }
                return;
            }
            case 1: {
                Object outcome;
                try {
                    outcome = ((ValueProvider) this.second).provide();
                } catch (Throwable e) {
                    outcome = new Failure(e);
                }
                this.client.mainHandler.post(new AuthRunnable(this.client, this.first, outcome, 0));
                return;
            }
            default: {
                AuthSession session = (AuthSession) this.first;
                try {
                    if (session != null) {
                        AuthClient.post(8, new JSONObject().put("session_id", session.sessionId), session.accessToken);
                    }
                } catch (Throwable e) {
                    // The session is already gone here; a server that was not told lets it expire.
                }
                this.client.mainHandler.post(new ArgumentRunnable(this.client, this.second, 2));
            }
        }
    }
}
