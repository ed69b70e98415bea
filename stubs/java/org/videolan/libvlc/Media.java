package org.videolan.libvlc;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plain stand-in for libVLC's medium, which cannot run here. Its length comes from the file's own
 * header: the movie header of an MP4 (or other ISO media) file. Anything else, or a stream, has no
 * known length (-1).
 */
public class Media {
    private final long mDuration;

    public Media(LibVLC libVLC, Uri uri) {
        long duration = -1;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            try (RandomAccessFile file = new RandomAccessFile(uri.getPath(), "r")) {
                duration = movieDuration(file, 0, file.length());
            } catch (IOException e) {
                duration = -1;
            }
        }
        mDuration = duration;
    }

    /** Walks the boxes in [start, end) down into moov for mvhd; its duration in milliseconds. */
    private static long movieDuration(RandomAccessFile file, long start, long end) throws IOException {
        long at = start;
        while (at + 8 <= end) {
            file.seek(at);
            long size = file.readInt() & 0xFFFFFFFFL;
            String type = new String(new byte[] {file.readByte(), file.readByte(), file.readByte(),
                    file.readByte()}, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < header) {
                return -1;
            }
            if (type.equals("moov")) {
                return movieDuration(file, at + header, at + size);
            }
            if (type.equals("mvhd")) {
                int version = file.readUnsignedByte();
                file.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = file.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? file.readLong() : file.readInt() & 0xFFFFFFFFL;
                return timescale == 0 ? -1 : duration * 1000 / timescale;
            }
            at += size;
        }
        return -1;
    }

    /** Length in milliseconds, -1 when unknown. */
    public long getDuration() {
        return mDuration;
    }
}
