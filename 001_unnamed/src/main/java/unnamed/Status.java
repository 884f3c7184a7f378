package unnamed;

/** State of a Synchronizer's listeners; IDLE once they have been taken. */
public enum Status {
    IDLE
}
