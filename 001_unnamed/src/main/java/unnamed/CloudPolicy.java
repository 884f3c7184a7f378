/*
 * Immutable value with twelve fields: an allowed flag with reason and status, three version
 * strings, update-available and update-required flags, and update policy, link, release notes and
 * message strings. equals, hashCode and toString cover every field in declaration order. Strings
 * are compared by calling String.equals on the receiver's own fields, so a null string field on
 * the receiver throws NullPointerException once the comparison reaches it.
 */
package unnamed;

public final class CloudPolicy {
    public final boolean allowed;
    public final String reason;
    public final String status;
    public final String clientVersion;
    public final String minimumVersion;
    public final String latestVersion;
    public final boolean updateAvailable;
    public final boolean updateRequired;
    public final String updatePolicy;
    public final String updateUrl;
    public final String releaseNotes;
    public final String message;

    public CloudPolicy(boolean allowed, String reason, String status, String clientVersion, String minimumVersion, String latestVersion, boolean updateAvailable, boolean updateRequired, String updatePolicy, String updateUrl, String releaseNotes, String message) {
        this.allowed = allowed;
        this.reason = reason;
        this.status = status;
        this.clientVersion = clientVersion;
        this.minimumVersion = minimumVersion;
        this.latestVersion = latestVersion;
        this.updateAvailable = updateAvailable;
        this.updateRequired = updateRequired;
        this.updatePolicy = updatePolicy;
        this.updateUrl = updateUrl;
        this.releaseNotes = releaseNotes;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        boolean eq;
        if (this == other) eq = true;
        
        else if (other instanceof CloudPolicy) {
            CloudPolicy policy = (CloudPolicy) other;
            // Fields are compared in declaration order, and the chain stops at the first mismatch.
            if (this.allowed == policy.allowed && this.reason.equals(policy.reason) && this.status.equals(policy.status) && this.clientVersion.equals(policy.clientVersion) && this.minimumVersion.equals(policy.minimumVersion) && this.latestVersion.equals(policy.latestVersion) && this.updateAvailable == policy.updateAvailable && this.updateRequired == policy.updateRequired && this.updatePolicy.equals(policy.updatePolicy) && this.updateUrl.equals(policy.updateUrl) && this.releaseNotes.equals(policy.releaseNotes) && this.message.equals(policy.message)) {
                eq = true;
            }
            else eq = false;
        }
        
        else eq = false;
        return eq;
    }

    @Override
    public final int hashCode() {
        // The hash folds fields in declaration order with multiplier 31, starting from the allowed
        // flag times 31; hashStep folds in each string.
        int result = Boolean.hashCode(this.allowed) * 31;
        result = StringUtils.hashStep(this.reason, result, 31);
        result = StringUtils.hashStep(this.status, result, 31);
        result = StringUtils.hashStep(this.clientVersion, result, 31);
        result = StringUtils.hashStep(this.minimumVersion, result, 31);
        result = StringUtils.hashStep(this.latestVersion, result, 31);
        // The two booleans are folded inline: add the updateAvailable hash, multiply by 31, add
        // the updateRequired hash, then multiply by 31 again before the next string.
        result = ((result + Boolean.hashCode(this.updateAvailable)) * 31 + Boolean.hashCode(this.updateRequired)) * 31;
        result = StringUtils.hashStep(this.updatePolicy, result, 31);
        result = StringUtils.hashStep(this.updateUrl, result, 31);
        result = StringUtils.hashStep(this.releaseNotes, result, 31);
        // message is the last field, so its hash is added with no further multiplication.
        return result + this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "OwwCloudPolicy(allowed=" + this.allowed + ", reason=" + this.reason + ", status=" + this.status + ", clientVersion=" + this.clientVersion + ", minimumVersion=" + this.minimumVersion + ", latestVersion=" + this.latestVersion + ", updateAvailable=" + this.updateAvailable + ", updateRequired=" + this.updateRequired + ", updatePolicy=" + this.updatePolicy + ", updateUrl=" + this.updateUrl + ", releaseNotes=" + this.releaseNotes + ", message=" + this.message + ")";
    }
}
