package unnamed;

/**
 * What a file is: its name, MIME type, lowercase extension and category.
 */
public final class FileInfo {
    public final String name;
    public final String mimeType;
    public final String extension;
    public final FileCategory category;

    public FileInfo(String name, String mimeType, String extension, FileCategory category) {
        this.name = name;
        this.mimeType = mimeType;
        this.extension = extension;
        this.category = category;
    }
}
