/*
 * Holds one account as six final fields fixed at construction, compared, hashed and printed field
 * by field.
 */
package unnamed;

/**
 * The signed-in account as the server describes it (the session's user object). Immutable;
 * equality covers all six fields, as AuthSession's equality relies on it.
 */
public final class UserInfo {
    public final long userId;
    public final String username;
    public final String displayName;
    public final String avatarUrl;
    public final String emailMasked;
    public final boolean emailVerified;

    public UserInfo(long userId, String username, String displayName, String avatarUrl, String emailMasked, boolean emailVerified) {
        this.userId = userId;
        this.username = username;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.emailMasked = emailMasked;
        this.emailVerified = emailVerified;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UserInfo)) return false;
        UserInfo user = (UserInfo) other;
        // The id and flag compare by value and the four strings with equals, so two instances
        // parsed separately from the same user object compare equal.
        return this.userId == user.userId && this.username.equals(user.username) && this.displayName.equals(user.displayName)
                && this.avatarUrl.equals(user.avatarUrl) && this.emailMasked.equals(user.emailMasked) && this.emailVerified == user.emailVerified;
    }

    @Override
    public final int hashCode() {
        // Starts from the id's hash times 31, folds the four strings through hashStep in the same
        // order equals checks them, and adds the flag last. A field added to equals must be added
        // here too, or equal users could hash differently.
        int result = Long.hashCode(this.userId) * 31;
        result = StringUtils.hashStep(this.username, result, 31);
        result = StringUtils.hashStep(this.displayName, result, 31);
        result = StringUtils.hashStep(this.avatarUrl, result, 31);
        result = StringUtils.hashStep(this.emailMasked, result, 31);
        return result + Boolean.hashCode(this.emailVerified);
    }

    @Override
    public final String toString() {
        // Every field is included, so the masked email and avatar URL appear in any text built
        // from this.
        return "OwwUser(userId=" + this.userId + ", username=" + this.username + ", displayName=" + this.displayName
                + ", avatarUrl=" + this.avatarUrl + ", emailMasked=" + this.emailMasked + ", emailVerified=" + this.emailVerified + ")";
    }
}
