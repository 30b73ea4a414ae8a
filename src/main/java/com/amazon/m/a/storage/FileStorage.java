package com.amazon.m.a.storage;

import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

/**
 * Keeps StoredData as one JSON file. The file and directory fields are reused by
 * FlatbufferFileStorage.
 */
class FileStorage implements CacheStorage {
    private static final Charset CHARSET = Charset.forName("UTF-8");

    protected File file;
    protected File directory;
    protected final String fileName;

    /**
     * The directory must already exist and be readable and writable. The file itself may be absent
     * until the first save.
     */
    FileStorage(String directory, String fileName) {
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }
        this.directory = new File(directory);
        if (!this.directory.exists()) {
            throw new IllegalArgumentException("Directory " + directory + " doesn't exist");
        }
        if (!this.directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        if (!this.directory.canRead() || !this.directory.canWrite()) {
            throw new IllegalArgumentException("Application needs a read and write access to " + directory);
        }
        this.fileName = fileName;
        this.file = new File(directory, fileName);
    }

    /**
     * Attempts to write the supplied contents to a temporary file and then renames this new file to the storage file (replacing it)
     *
     * @param contents the contents of the file that will be replaced
     * @throws IOException in case of an I/O error
     */
    private void writeAtomically(String contents) throws IOException {
        OutputStream outputStream = null;
        try {
            // The temp file sits in the same directory as the target, and its name adds the hash
            // of the current time. The target is only replaced by a completely written copy.
            File tmp = new File(directory, file.getName() + Calendar.getInstance().getTime().hashCode() + ".tmp");
            outputStream = new BufferedOutputStream(new FileOutputStream(tmp));
            outputStream.write(contents.getBytes(CHARSET));
            // Buffered bytes must reach the temp file before the rename exposes it.
            outputStream.flush();
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot rename the temporary file to backup file.");
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private String readContents() throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            final byte[] content = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(content, 0, content.length)) != -1) {
                // Chunks of up to 8192 bytes are collected and decoded as UTF-8 together.
                result.write(content, 0, bytesRead);
            }
            return new String(result.toByteArray(), CHARSET);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Persists the {@link com.amazon.m.a.storage.StoredData} as a JSON file in the directory supplied in the constructor.
     *
     * @param data the data to be stored
     * @throws IOException in case that the file could not be written for any reason
     */
    @Override
    public void save(StoredData data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }
        try {
            // The setters throw IllegalArgumentException for a null or empty app version, a null
            // session or no treatments. These reach the caller unchecked, not as IOException.
            final String json = new JsonCacheDocument().setAppVersion(data.getAppVersion())
                    .setSessionInfo(data.getInfo())
                    .setTreatmentAssignments(data.getTreatments().values())
                    .toString();
            writeAtomically(json);
        } catch (JSONException jse) {
            // JSON building errors are rethrown unchecked.
            throw new RuntimeException("Data could not be parsed into a JSON String", jse);
        }

    }

    /**
     * Verifies that a file exists for the supplied name and directory
     *
     * @return true if the expected file already exists in the defined directory, false otherwise
     */
    @Override
    public boolean exists() {
        return file.exists();
    }

    /**
     * Loads the cache file into a {@link StoredData} object
     *
     * @return the contents of the file parsed as a stored data object
     * @throws IOException in case that the file doesn't exists in the given directory or is empty
     */
    @Override
    public StoredData load() throws IOException {
        // A missing or empty file ends in a message-less IOException. Unparsable content throws
        // RuntimeException instead.
        if (exists()) {
            final String json = readContents();
            if (json != null && !json.isEmpty()) {
                try {
                    final JsonCacheDocument cacheDocument = new JsonCacheDocument(json);
                    final SessionContext sessionInfo = cacheDocument.getSessionInfo();
                    final Map<String, Treatment> treatmentAssignments = cacheDocument.getTreatmentAssignments(fileName);
                    final String appVersion = cacheDocument.getAppVersion();
                    return new StoredData(appVersion, sessionInfo, treatmentAssignments);
                } catch (JSONException e) {
                    throw new RuntimeException("Stored data is in an unexpected format or it is corrupted", e);
                }
            }
        }
        throw new IOException();
    }
}
