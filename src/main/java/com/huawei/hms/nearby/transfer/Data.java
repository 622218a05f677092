package com.huawei.hms.nearby.transfer;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.security.SecureRandom;

/**
 * Data sent to or received from an endpoint: bytes or a file. The id is chosen by the sender and
 * kept end to end, so both sides can refer to the same data.
 */
public final class Data {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final long id;

    /**
     * 1 file, 2 bytes.
     */
    private final int type;

    private final byte[] bytes;

    private final File file;

    private Data(long id, int type, byte[] bytes, File file) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
    }

    private static long newId() {
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }

    public static Data fromBytes(byte[] bytes) {
        return fromBytes(newId(), bytes);
    }

    /**
     * Bytes that keep the sender's id (engine side).
     */
    public static Data fromBytes(long id, byte[] bytes) {
        return new Data(id, 2, bytes, null);
    }

    /**
     * The file is opened when it is sent.
     */
    public static Data fromFile(java.io.File javaFile) throws FileNotFoundException {
        if (!javaFile.isFile() || !javaFile.canRead()) {
            throw new FileNotFoundException(javaFile.getPath());
        }
        return new Data(newId(), 1, null, new File(javaFile, null));
    }

    public static Data fromFile(ParcelFileDescriptor pfd) {
        return new Data(newId(), 1, null, new File(null, pfd));
    }

    /**
     * A received file that keeps the sender's id (engine side).
     */
    public static Data fromFile(long id, java.io.File javaFile) {
        return new Data(id, 1, null, new File(javaFile, null));
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public byte[] asBytes() {
        return bytes;
    }

    public File asFile() {
        return file;
    }

    /**
     * The file of a file Data: a path, a descriptor, or both; a received file also gets its
     * content URI.
     */
    public static final class File {
        private final java.io.File javaFile;

        private final ParcelFileDescriptor pfd;

        private Uri uri;

        File(java.io.File javaFile, ParcelFileDescriptor pfd) {
            this.javaFile = javaFile;
            this.pfd = pfd;
        }

        public java.io.File asJavaFile() {
            return javaFile;
        }

        public ParcelFileDescriptor asParcelFileDescriptor() {
            return pfd;
        }

        public Uri asUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }
}
