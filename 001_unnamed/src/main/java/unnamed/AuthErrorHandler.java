package unnamed;

/**
 * Outcome handler of a background account request (kind 0): a refusal that reached it, such as a
 * refresh token the server no longer knows, signs the account out through handleSessionError.
 */
public final class AuthErrorHandler implements Mapper {
    public final AuthClient client;
    public final int kind;

    public AuthErrorHandler(AuthClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object outcome) {
        Throwable error = Success.exceptionOrNull(((Success) outcome).value);
        if (error instanceof ApiException) {
            this.client.handleSessionError((ApiException) error);
        }
        return Unit.INSTANCE;
    }
}
