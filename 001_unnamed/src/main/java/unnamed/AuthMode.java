/*
 * Lists the four authentication modes: home, password, register and QR.
 */
package unnamed;

public enum AuthMode {
    HOME,
    PASSWORD,
    REGISTER,
    QR
}
