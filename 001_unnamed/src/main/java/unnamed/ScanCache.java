package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScanCache {

    public final File cacheDir;

    public ScanCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** Cache file for a key: hex SHA-256 of the key plus ".json". */
    public final File fileFor(String key) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = key.getBytes(Charsets.UTF_8);
        byte[] digestBytes = digest.digest(bytes);
        StringBuilder buffer = new StringBuilder();
        int count = 0;
        buffer.append("");

        for (byte element : digestBytes) {
            count += 1;
            if (count > 1) {
                buffer.append("");
            }

            buffer.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(element)}, 1)));
        }

        buffer.append("");
        String name = buffer.toString().concat(".json");
        return new File(this.cacheDir, name);
    }

    /**
     * The snapshot written for key, or null when there is none or it was written for another key
     * or version. Selected paths that are not in the catalogue are dropped.
     */
    public final Snapshot read(String key) throws IOException, NoSuchAlgorithmException, JSONException {
        File file = this.fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), Charsets.UTF_8));
        if (json.optInt("version") != 1 || !key.equals(json.optString("key"))) {
            return null;
        }
        JSONArray catalogArray = json.getJSONArray("entries");
        ArrayList catalog = new ArrayList(catalogArray.length());
        HashMap byPath = new HashMap();
        for (int index = 0; index < catalogArray.length(); index++) {
            JSONObject it = catalogArray.getJSONObject(index);
            File path = new File(it.getString("path"));
            FileInfo info = new FileInfo(path.getName(), it.getString("mime"), it.getString("extension"),
                    FileCategory.valueOf(it.getString("kind")));
            FileDescriptorInfo entry = new FileDescriptorInfo(path, info, it.getBoolean("directory"), it.getLong("size"),
                    it.getLong("modified"));
            catalog.add(entry);
            byPath.put(path.getPath(), entry);
        }
        JSONArray selectedArray = json.getJSONArray("selected");
        ArrayList entries = new ArrayList(selectedArray.length());
        for (int index = 0; index < selectedArray.length(); index++) {
            Object entry = byPath.get(selectedArray.getString(index));
            if (entry != null) {
                entries.add(entry);
            }
        }
        return new Snapshot(entries, json.optBoolean("truncated"), catalog);
    }

    public final void write(String key, Snapshot snapshot) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchAlgorithmException, JSONException {
        File dir = this.cacheDir;
        // An existing directory is used as is; it is created only when absent.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            DispatchFunction.throwIllegalState("Check failed.");
            return;
        }

        JSONArray catalog = new JSONArray();
        ArrayList items = snapshot.catalog;
        int itemCount = items.size();
        for (int index = 0; index < itemCount; index++) {
            FileDescriptorInfo it = (FileDescriptorInfo) items.get(index);
            JSONObject object = new JSONObject();
            catalog.put(object.put("path", it.file.getPath()).put("mime", it.info.mimeType).put("extension", it.info.extension)
                    .put("kind", it.info.category.name()).put("directory", it.isDirectory).put("size", it.size).put("modified", it.lastModified));
        }

        JSONObject json = (new JSONObject()).put("version", 1).put("key", key).put("entries", catalog);
        ArrayList entries = snapshot.entries;
        ArrayList selected = new ArrayList<>(CollectionUtils.sizeOrDefault(entries));
        int entryCount = entries.size();
        for (int index = 0; index < entryCount; index++) {
            selected.add(((FileDescriptorInfo) entries.get(index)).file.getPath());
        }

        String text = json.put("selected", new JSONArray(selected)).put("truncated", snapshot.truncated).toString();
        Charset charset = Charsets.UTF_8;
        byte[] data = text.getBytes(charset);
        // Snapshots over 32 MiB are not cached.
        if (data.length <= 33554432L) {
            File target = this.fileFor(key);
            // The temp file lives in the cache directory, so the atomic move stays on one file
            // system. Its ".tmp" suffix keeps it out of the pruning below.
            File temp = File.createTempFile("scan-", ".tmp", dir);

            try {
                FileOutputStream stream = new FileOutputStream(temp);
                try {
                    AppUtils.writeString(stream, text, charset);
                } catch (Throwable error) {
                    CommonUtils.closeFinally(stream, error);
                    throw error;
                }
                stream.close();

                // Readers see either the old file or the complete new one, never a partial write.
                Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } finally {
                // After a successful move the temp file no longer exists; this delete only matters
                // when writing or moving failed.
                temp.delete();
            }

            File[] files = dir.listFiles();
            if (files != null) {
                ArrayList jsonFiles = new ArrayList<>();

                for (File file : files) {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.', name.length() - 1);
                    // A name without a dot has an empty extension and is never pruned.
                    String ext = dot == -1 ? "" : name.substring(dot + 1, name.length());
                    if (ext.equals("json")) {
                        jsonFiles.add(file);
                    }
                }

                // Keep the first 32 cache files in sort order and delete the rest.
                Iterator iterator = CollectionUtils.drop(CollectionUtils.sortedWith(jsonFiles, new SortComparator(1)), 32).iterator();
                while (iterator.hasNext()) {
                    ((File) iterator.next()).delete();
                }
            }
        }
    }
}
