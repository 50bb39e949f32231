/*
 * Collects written bytes in a growable array; toBytes returns a copy trimmed to the bytes actually
 * written, so later writes don't change arrays already handed out.
 */
package com.tortatix.dfga.sdk.stream;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * In-memory sink: toBytes() gives a copy of everything written so far.
 */
public class BytesOutputStream extends OutputStream {
    private byte[] buf = new byte[256];
    private int count;

    /**
     * Grows to the larger of the needed size and double the length. From 256, needing 300 gives
     * 512, and needing 600 gives 600.
     */
    private void ensureCapacity(int size) {
        if (size > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(size, buf.length * 2));
        }
    }

    @Override
    public void write(int b) {
        ensureCapacity(count + 1);
        buf[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public byte[] toBytes() {
        return Arrays.copyOf(buf, count);
    }
}
