/*
 * Asks each image header parser, in list order, for an image's EXIF orientation or its image type,
 * and returns the first answer that is not -1 or UNKNOWN. The stream variants mark the stream once
 * and reset it after every parser, so each parser starts reading from the same byte. Streams
 * without mark support are first wrapped in a RecyclableBufferedInputStream backed by the array
 * pool. The descriptor variants instead open a new buffered stream for each parser on the rewound
 * descriptor, then rewind again afterwards, so the descriptor ends at its start whether a parser
 * returns or throws.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ImageHeaderParserUtils {
    /**
     * This is 5 MiB (5 * 1024 * 1024) of read-ahead allowed between mark and reset; a parser that
     * reads further may cause the stream to drop the mark.
     */
    private static final int MARK_LIMIT_BYTES = 5242880;

    /**
     * Returns -1 for a null stream or when no parser finds an orientation. Example: with parsers
     * [A, B] where A returns -1 and B returns 6, A reads from the mark, reset rewinds, B reads the
     * same header, and 6 is returned.
     */
    public static int getOrientation(ArrayPool byteArrayPool, InputStream inputStream, List list) throws IOException {
        int orientation;
        if (inputStream == null) {
            return -1;
        }
        // Mark/reset is needed to replay the header for each parser; the buffered wrapper supplies
        // it using pooled byte arrays.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(MARK_LIMIT_BYTES);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            try {
                orientation = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
            } finally {
                // Reset runs in finally so the next parser, or the caller, sees the stream back at
                // the mark even if this parser throws.
                inputStream.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Uses no mark/reset and so has no read limit. Each parser gets a fresh stream opened on the
     * descriptor just after rewindAndGet().
     */
    public static int getOrientationFromFd(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) throws IOException {
        // Returns -1 when the list is empty or no parser finds an orientation, the same as the
        // stream version.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            RecyclableBufferedInputStream recyclableBufferedInputStream = null;
            int orientation;
            try {
                recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                orientation = imageHeaderParser.getOrientation(recyclableBufferedInputStream, arrayPool);
            } catch (Throwable t) {
                if (recyclableBufferedInputStream != null) {
                    try {
                        recyclableBufferedInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // Rewinds before rethrowing so the descriptor is left at its start for the caller.
                parcelFileDescriptorRewinder.rewindAndGet();
                throw t;
            }
            try {
                // Close errors are swallowed so that a failed close cannot discard the parser's
                // result.
                recyclableBufferedInputStream.close();
            } catch (IOException ignored) {
            }
            // Rewinds after every parser, so the descriptor ends at its start whether one parser
            // succeeds or none does.
            parcelFileDescriptorRewinder.rewindAndGet();
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Uses the same mark/reset scheme as getOrientation but stops at the first type other than
     * UNKNOWN; a null stream yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(ArrayPool byteArrayPool, InputStream inputStream, List list) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(MARK_LIMIT_BYTES);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(inputStream);
                // The return inside try still runs the finally, so the stream is reset to the mark
                // before the type reaches the caller.
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Descriptor counterpart of getType: one fresh buffered stream per parser, closed and followed
     * by a rewind whether the parser returns a type or throws.
     */
    public static ImageHeaderParser.ImageType getTypeFromFd(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            RecyclableBufferedInputStream recyclableBufferedInputStream = null;
            ImageHeaderParser.ImageType type;
            try {
                recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                type = imageHeaderParser.getType(recyclableBufferedInputStream);
            } catch (Throwable t) {
                if (recyclableBufferedInputStream != null) {
                    try {
                        recyclableBufferedInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                throw t;
            }
            try {
                recyclableBufferedInputStream.close();
            } catch (IOException ignored) {
            }
            parcelFileDescriptorRewinder.rewindAndGet();
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
