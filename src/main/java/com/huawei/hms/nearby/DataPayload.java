package com.huawei.hms.nearby;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Inner form of a payload: the data id (kept end to end), the type (1 file, 2 bytes, 3 stream)
 * and its content.
 */
public class DataPayload {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_BYTES = 2;
    public static final int TYPE_STREAM = 3;

    private final long id;
    private final int type;
    private final byte[] bytes;
    private final File file;
    private final InputStream stream;

    private DataPayload(long id, int type, byte[] bytes, File file, InputStream stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
        this.stream = stream;
    }

    public static DataPayload fromBytes(long id, byte[] bytes) {
        return new DataPayload(id, TYPE_BYTES, bytes, null, null);
    }

    /**
     * Either the file or the descriptor may be null, not both.
     */
    public static DataPayload fromFile(long id, java.io.File javaFile, ParcelFileDescriptor descriptor) {
        return new DataPayload(id, TYPE_FILE, null, new File(javaFile, descriptor), null);
    }

    public static DataPayload fromStream(long id, InputStream stream) {
        return new DataPayload(id, TYPE_STREAM, null, null, stream);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public File getFile() {
        return file;
    }

    public InputStream getStream() {
        return stream;
    }

    /**
     * File content of a payload: a path, a descriptor or both.
     */
    public static class File {
        private final java.io.File javaFile;
        private ParcelFileDescriptor descriptor;

        File(java.io.File javaFile, ParcelFileDescriptor descriptor) {
            this.javaFile = javaFile;
            this.descriptor = descriptor;
        }

        /**
         * The file; for a payload given only as a descriptor, the descriptor's path in /proc.
         */
        public java.io.File asJavaFile() {
            if (javaFile == null && descriptor != null) {
                return new java.io.File("/proc/self/fd/" + descriptor.getFd());
            }
            return javaFile;
        }

        /**
         * Opens the file read-only on first use when only the path was given.
         */
        public synchronized ParcelFileDescriptor asParcelFileDescriptor() {
            if (descriptor == null && javaFile != null) {
                try {
                    descriptor = ParcelFileDescriptor.open(javaFile, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (java.io.FileNotFoundException e) {
                    Logger.error("DataPayload", "open file failed: " + e.getMessage());
                }
            }
            return descriptor;
        }

        /**
         * Size in bytes, or -1 when unknown.
         */
        public long getSize() {
            if (javaFile != null) {
                return javaFile.length();
            }
            return descriptor != null ? descriptor.getStatSize() : -1L;
        }
    }
}
