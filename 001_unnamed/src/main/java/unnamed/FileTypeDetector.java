/*
 * Maps a File to a FileInfo by reading at most its first 64 bytes and matching them against known
 * signatures. The receiver field inherited from NamedFunction holds the FileTypes instance, whose
 * infoFor gives a name-based default. Directories, unreadable files and empty files get that
 * default. ZIP signatures open the archive to tell APKs apart from types FileTypes.from recognizes
 * and from plain zips. Other headers, and zips that match none of these, go to
 * FileTypes.detectText, and a null from there again gives the default.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileTypeDetector extends NamedFunction implements Mapper {
    @Override
    public final Object apply(Object value) {
        File file = (File) value;
        // Throws NullPointerException on a null file before any other work.
        file.getClass();
        FileTypes fileTypes = (FileTypes) this.receiver;
        String name = file.getName();
        // Computed before anything is read, so every early exit and failed check can return it.
        FileInfo defaultType = FileTypes.infoFor(fileTypes, name, file.isDirectory());
        if (file.isDirectory()) {
            return defaultType;
        }
        // Read up to the first 64 bytes of the file as its header
        Object readResult;
        try {
            FileInputStream input = new FileInputStream(file);
            try {
                byte[] buffer = new byte[64];
                int count = 0;
                // read may return fewer bytes than asked, so the loop repeats until 64 bytes or
                // the end of the stream. A 10-byte file yields a 10-element array.
                while (count < 64) {
                    int read = input.read(buffer, count, 64 - count);
                    if (read <= 0)
                        break;
                    count += read;
                }
                readResult = Arrays.copyOf(buffer, count);
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    CommonUtils.closeFinally(input, error);
                    throw rethrown;
                }
            }
            // Reached only after a successful read. A failure while closing also becomes a
            // Failure.
            input.close();
        } catch (Throwable readError) {
            // A missing or unreadable file lands here, so opening errors never leave apply.
            readResult = new Failure(readError);
        }
        // A Failure becomes an empty array, so read errors end in the default type just like empty
        // files.
        byte[] bytes = (byte[]) (readResult instanceof Failure ? new byte[0] : readResult);
        Object result = null;
        if (bytes.length != 0) {
            // The first matching signature wins. The MPEG check is loose: any first byte of all
            // ones with the top three bits of the next byte set, except the UTF-16 LE byte order
            // mark (255, 254), which is left to the text check. Every signature listed before it
            // takes precedence. The RIFF types share their first four bytes and differ only at
            // offset 8.
            if (FileTypes.hasSignature(bytes, 37, 80, 68, 70, 45))
                result = FileTypes.createInfo(file, "application/pdf", "pdf", FileCategory.PDF);
            else if (FileTypes.hasSignature(bytes, 255, 216, 255))
                result = FileTypes.createInfo(file, "image/jpeg", "jpg", FileCategory.IMAGE);
            else if (FileTypes.hasSignature(bytes, 137, 80, 78, 71, 13, 10, 26, 10))
                result = FileTypes.createInfo(file, "image/png", "png", FileCategory.IMAGE);
            else if (FileTypes.matchesAt(0, "GIF87a", bytes) || FileTypes.matchesAt(0, "GIF89a", bytes))
                result = FileTypes.createInfo(file, "image/gif", "gif", FileCategory.IMAGE);
            else if (FileTypes.matchesAt(0, "BM", bytes))
                result = FileTypes.createInfo(file, "image/bmp", "bmp", FileCategory.IMAGE);
            else if (FileTypes.hasSignature(bytes, 73, 73, 42, 0) || FileTypes.hasSignature(bytes, 77, 77, 0, 42))
                result = FileTypes.createInfo(file, "image/tiff", "tiff", FileCategory.IMAGE);
            else if (FileTypes.matchesAt(0, "RIFF", bytes) && FileTypes.matchesAt(8, "WEBP", bytes))
                result = FileTypes.createInfo(file, "image/webp", "webp", FileCategory.IMAGE);
            else if (FileTypes.matchesAt(0, "RIFF", bytes) && FileTypes.matchesAt(8, "WAVE", bytes))
                result = FileTypes.createInfo(file, "audio/wav", "wav", FileCategory.AUDIO);
            else if (FileTypes.matchesAt(0, "RIFF", bytes) && FileTypes.matchesAt(8, "AVI ", bytes))
                result = FileTypes.createInfo(file, "video/avi", "avi", FileCategory.VIDEO);
            else if (FileTypes.matchesAt(0, "OggS", bytes))
                result = FileTypes.createInfo(file, "audio/ogg", "ogg", FileCategory.AUDIO);
            else if (FileTypes.matchesAt(0, "fLaC", bytes))
                result = FileTypes.createInfo(file, "audio/flac", "flac", FileCategory.AUDIO);
            else if (FileTypes.matchesAt(0, "ID3", bytes) || (bytes.length >= 2 && (bytes[0] & 255) == 255 && (bytes[1] & 224) == 224 && !FileTypes.hasSignature(bytes, 255, 254)))
                result = FileTypes.createInfo(file, "audio/mpeg", "mp3", FileCategory.AUDIO);
            else if (FileTypes.matchesAt(0, "#!AMR", bytes))
                result = FileTypes.createInfo(file, "audio/amr", "amr", FileCategory.AUDIO);
            else if (FileTypes.hasSignature(bytes, 26, 69, 223, 163))
                result = FileTypes.createInfo(file, "video/x-matroska", "mkv", FileCategory.VIDEO);
            else if (FileTypes.matchesAt(4, "ftyp", bytes)) {
                // The four-byte brand sits at offsets 8 to 11. A header shorter than 12 bytes
                // gives an empty brand, which matches no set and becomes video/mp4.
                String brand = bytes.length < 12 ? "" : new String(ArrayUtils.copyByteRange(bytes, 8, 12), Charsets.UTF_8);
                String lowerBrand = brand.toLowerCase(Locale.ROOT);
                // The brand is compared after lowercasing, so "M4A " matches the audio set and
                // "3GP4" gives the 3gp extension. Among the image brands only avif and avis give
                // avif; the rest give image/heic.
                if (AppUtils.toSet(new String[]{"heic", "heix", "hevc", "hevx", "mif1", "msf1", "avif", "avis"}).contains(lowerBrand)) {
                    String extension = AppUtils.toSet(new String[]{"avif", "avis"}).contains(lowerBrand) ? "avif" : "heic";
                    result = FileTypes.createInfo(file, "image/" + extension, extension, FileCategory.IMAGE);
                } else if (AppUtils.toSet(new String[]{"m4a ", "m4b ", "isma", "isml"}).contains(lowerBrand))
                    result = FileTypes.createInfo(file, "audio/mp4", "m4a", FileCategory.AUDIO);
                else
                    result = FileTypes.createInfo(file, "video/mp4", lowerBrand.startsWith("3gp") ? "3gp" : "mp4", FileCategory.VIDEO);
            } else if (FileTypes.hasSignature(bytes, 80, 75, 3, 4) || FileTypes.hasSignature(bytes, 80, 75, 5, 6) || FileTypes.hasSignature(bytes, 80, 75, 7, 8)) {
                Object zipInfo;
                try {
                    ZipFile zip = new ZipFile(file);
                    try {
                        ZipEntry entry = zip.getEntry("AndroidManifest.xml");
                        // The APK test runs first, so an archive holding a non-directory
                        // AndroidManifest.xml is always an APK, whatever FileTypes.from would say.
                        if (entry != null && !entry.isDirectory()) {
                            zipInfo = FileTypes.createInfo(file, "application/vnd.android.package-archive", "apk", FileCategory.APK);
                        } else if (FileTypes.from(file, zip) != null) {
                            zipInfo = FileTypes.from(file, zip);
                        } else if (zip.entries().hasMoreElements()) {
                            zipInfo = FileTypes.createInfo(file, "application/zip", "zip", FileCategory.ARCHIVE);
                        } else {
                            zipInfo = null;
                        }
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            CommonUtils.closeFinally(zip, error);
                            throw rethrown;
                        }
                    }
                    zip.close();
                } catch (Throwable zipError) {
                    // An archive that cannot be opened or read also falls through to text
                    // detection, not to the default.
                    zipInfo = new Failure(zipError);
                }
                FileInfo fileInfo = zipInfo instanceof Failure ? null : (FileInfo) zipInfo;
                if (fileInfo != null)
                    result = fileInfo;
                else
                    result = FileTypes.detectText(file, bytes, defaultType);
            } else
                result = FileTypes.detectText(file, bytes, defaultType);
        }
        // A null result, including one from FileTypes.detectText, falls back to the name-based type.
        return result != null ? result : defaultType;
    }

    public FileTypeDetector(Object owner, Class type, String name, String label, int code) {
        super(owner, type, name, label, code);
    }
}
