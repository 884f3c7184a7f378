/*
 * A final, concrete BaseDelegate that adds no members.
 */
package unnamed;

public final class DefaultDelegate extends BaseDelegate {
}
