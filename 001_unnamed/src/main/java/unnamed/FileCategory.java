package unnamed;

/**
 * Kinds of picker entries. FilePickerActivity.iconForCategory matches on the ordinals (0 folder,
 * 1 image, 5 APK, 6 audio), so the order must stay.
 */
public enum FileCategory {
    DIRECTORY,
    IMAGE,
    PDF,
    OPEN_XML,
    TEXT,
    APK,
    AUDIO,
    VIDEO,
    ARCHIVE,
    OTHER
}
