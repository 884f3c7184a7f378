/*
 * Classifies files by name and by content. infoFor maps a name to a lowercase extension, a MIME
 * type from MimeTypeMap with a fixed fallback table, and a FileCategory chosen by fixed
 * precedence. from recognises Office Open XML documents by marker entries in a zip, while
 * hasSignature and matchesAt test raw header bytes. detectText decides whether the bytes of an
 * otherwise unclassified file look like plain text. Each result is a FileInfo built from name,
 * MIME type, extension and category.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileTypes {
    public static final FileTypes INSTANCE = new FileTypes();
    public static final Set IMAGE_EXTENSIONS = AppUtils.toSet(new String[]{
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "avif"
    });
    /**
     * ts is also in VIDEO_EXTENSIONS, but infoFor tests this set first, so a .ts name is classed
     * TEXT unless an earlier test matched.
     */
    public static final Set TEXT_EXTENSIONS = AppUtils.toSet(new String[]{
            "txt", "md", "json", "xml", "html", "htm", "css", "js", "ts", "kt", "java", "c", "cpp", "h", "hpp",
            "py", "php", "sh", "bat", "cmd", "ps1", "ini", "cfg", "conf", "log", "csv", "yaml", "yml", "sql",
            "rtf", "srt", "vtt"
    });
    public static final Set OPEN_XML_EXTENSIONS = AppUtils.toSet(new String[]{
            "docx", "xlsx", "pptx", "odt", "ods", "odp"
    });
    public static final Set AUDIO_EXTENSIONS = AppUtils.toSet(new String[]{
            "mp3", "wav", "aac", "m4a", "flac", "ogg", "opus", "amr"
    });
    public static final Set VIDEO_EXTENSIONS = AppUtils.toSet(new String[]{
            "mp4", "mkv", "webm", "avi", "mov", "m4v", "3gp", "ts"
    });
    public static final Set ARCHIVE_EXTENSIONS = AppUtils.toSet(new String[]{
            "zip", "rar", "7z", "tar", "gz", "bz2", "xz"
    });

    public static boolean matchesAt(int offset, String marker, byte[] header) {
        // Decodes header bytes from offset for marker.length() bytes as UTF-8 and compares them
        // with marker; a negative offset or a too-short header gives false. The byte count equals
        // the char count only for markers whose chars are each one UTF-8 byte.
        return offset >= 0 && header.length >= offset + marker.length() ? new String(ArrayUtils.copyByteRange(header, offset, marker.length() + offset), Charsets.UTF_8).equals(marker) : false;
    }

    public static FileInfo infoFor(FileTypes loader, String filenameOrExtension, boolean isDirectory) {
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz" and a name with no dot
        // gets an empty key.
        int index = filenameOrExtension.lastIndexOf('.', filenameOrExtension.length() - 1);
        String extension = index == -1 ? "" : filenameOrExtension.substring(index + 1, filenameOrExtension.length());

        String key = extension.toLowerCase(Locale.ROOT);

        Object lookup;
        // A MimeTypeMap failure is caught as a Failure and then treated as no match.
        try {
            lookup = MimeTypeMap.getSingleton().getMimeTypeFromExtension(key);
        }
        catch(Throwable error) {
            lookup = new Failure(error);
        }
        String mimeType = (String) (lookup instanceof Failure ? null : lookup);
        if(mimeType == null) {
            // Fallback for extensions MimeTypeMap does not know; any other key, including the
            // empty one, becomes application/octet-stream.
            switch(key) {
                case "apk": {
                    mimeType = "application/vnd.android.package-archive";
                    break;
                }
                case "docx": {
                    mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    break;
                }
                case "pptx": {
                    mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                }
                case "zip": {
                    mimeType = "application/zip";
                    break;
                }
                case "pdf": {
                    mimeType = "application/pdf";
                    break;
                }
                case "doc": {
                    mimeType = "application/msword";
                    break;
                }
                case "xlsx": {
                    mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    break;
                }
                case "xls": {
                    mimeType = "application/vnd.ms-excel";
                    break;
                }
                case "ppt": {
                    mimeType = "application/vnd.ms-powerpoint";
                    break;
                }
                default: {
                    mimeType = "application/octet-stream";
                    break;
                }
            }
        }


        // Precedence is directory, APK, image, PDF, Open XML, text, audio, video, archive, then
        // OTHER; every test but Open XML accepts either the MIME type or the extension. For
        // example, "notes.MD" gives key md, misses the earlier tests, is found in TEXT_EXTENSIONS
        // and becomes TEXT. The stored name is the argument as passed.
        return new FileInfo(filenameOrExtension, mimeType, key, (isDirectory? FileCategory.DIRECTORY : key.equals("apk") || mimeType.equals("application/vnd.android.package-archive") ? FileCategory.APK : mimeType.startsWith("image/") || IMAGE_EXTENSIONS.contains(key) ? FileCategory.IMAGE : (key.equals("pdf") || mimeType.equals("application/pdf") ? FileCategory.PDF : (OPEN_XML_EXTENSIONS.contains(key) ? FileCategory.OPEN_XML : (mimeType.startsWith("text/") || FileTypes.TEXT_EXTENSIONS.contains(key) ? FileCategory.TEXT : (mimeType.startsWith("audio/") || FileTypes.AUDIO_EXTENSIONS.contains(key) ? FileCategory.AUDIO : (mimeType.startsWith("video/") || VIDEO_EXTENSIONS.contains(key) ? FileCategory.VIDEO : (mimeType.equals("application/zip") || mimeType.equals("application/x-rar-compressed") || ARCHIVE_EXTENSIONS.contains(key) ? FileCategory.ARCHIVE : FileCategory.OTHER))))))));
    }

    public static FileInfo createInfo(File file, String mimeType, String extension, FileCategory category) {
        return new FileInfo(file.getName(), mimeType, extension, category);
    }

    // Tells Office Open XML documents apart by the parts inside the zip container.
    public static FileInfo from(File file, ZipFile zip) {
        // [Content_Types].xml must exist first. The word, spreadsheet and presentation parts are
        // then checked in that order, so the first one found decides, and any other zip gives
        // null.
        if(zip.getEntry("[Content_Types].xml") != null) {
            ZipEntry entry = zip.getEntry("word/document.xml");
            if(entry != null) {
                return createInfo(file,  "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx", FileCategory.OPEN_XML);
            }

            entry = zip.getEntry("xl/workbook.xml");
            if(entry != null) {
                return createInfo(file, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx", FileCategory.OPEN_XML);
            }

            entry = zip.getEntry("ppt/presentation.xml");
            if(entry != null) {
                return createInfo(file, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx", FileCategory.OPEN_XML);
            }
        }

        return null;
    }

    public static boolean hasSignature(byte[] raw, int... signature) {
        // Compares the leading bytes of raw, read unsigned with & 255, against signature values 0
        // to 255. If raw is shorter than the signature the result is false; an empty signature
        // gives true.
        if (raw.length >= signature.length) {
            IntProgression range = new IntProgression(0, signature.length - 1, 1);


                Iterator iterator = range.iterator();
                while(iterator.hasNext()) {
                    int position = ((RangeIterator) iterator).nextInt();
                    if((raw[position] & 255) != signature[position]) {
                        return false;
                    }
                }


            return true;
        }
        return false;
    }

    // Treats unknown content as plain text when it starts with a BOM or is mostly printable.
    public static FileInfo detectText(File file, byte[] bytes, FileInfo detected) {
        // Only files still classed OTHER are examined, except names that StringUtils.hasSuffix
        // matches against ".apk.1", which are examined whatever their category.
        if (detected.category != FileCategory.OTHER) {
            String name = file.getName();
            if (!StringUtils.hasSuffix(name, ".apk.1", true)) {
                return null;
            }
        }
        // Empty content is never classed as text.
        if (bytes.length != 0) {
            // UTF-16 LE, UTF-16 BE and UTF-8 byte order marks
            if (!hasSignature(bytes, 255, 254) && !hasSignature(bytes, 254, 255) && !hasSignature(bytes, 239, 187, 191)) {
                // A byte order mark skips this count and gives text directly. Any NUL byte rejects
                // the file at once; tab, LF, CR, 32–126 and 160–255 count as printable. At least
                // 85% must be printable: 17 of 20 passes (1700 ≥ 1700), while 16 of 20 fails (1600
                // < 1700).
                int printable = 0;
                for (byte b : bytes) {
                    int value = b & 0xff;
                    if (value == 0) {
                        return null;
                    }
                    if (value == 9 || value == 10 || value == 13 || 32 <= value && value < 127 || value >= 160) {
                        printable++;
                    }
                }
                if (printable * 100 < bytes.length * 85) {
                    return null;
                }
            }
            return createInfo(file, "text/plain", "txt", FileCategory.TEXT);
        }
        return null;
    }
}
