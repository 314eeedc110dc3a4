// Stand-in for Fresco 1.3.0's NativeMemoryChunk (imagepipeline aar), whose bytes live in native memory through
// libimagepipeline.so, a library built for Android only: here they are kept in a Java byte array. It shadows the aar's
// class: the build compiles stubs/java into target/classes after it unpacks the aar there.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {
    private final byte[] mBytes;
    private boolean mClosed;

    public NativeMemoryChunk(int size) {
        mBytes = new byte[size];
    }

    @Override
    public synchronized void close() {
        mClosed = true;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return mBytes.length;
    }

    /** Copies count bytes of the array from its offset into the chunk at chunkOffset, as many as fit; how many */
    public synchronized int write(int chunkOffset, byte[] array, int offset, int count) {
        // Works on a closed chunk too, unlike Fresco, which throws IllegalStateException once it
        // is closed.
        int n = Math.min(Math.max(0, mBytes.length - chunkOffset), count);
        System.arraycopy(array, offset, mBytes, chunkOffset, n);
        return n;
    }

    /** Copies count bytes of the chunk from chunkOffset into the array at its offset, as many as it holds; how many */
    public synchronized int read(int chunkOffset, byte[] array, int offset, int count) {
        int n = Math.min(Math.max(0, mBytes.length - chunkOffset), count);
        System.arraycopy(mBytes, chunkOffset, array, offset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        return mBytes[offset];
    }

    /** Copies count bytes of this chunk from offset into the other chunk at otherOffset */
    public synchronized void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        System.arraycopy(mBytes, offset, other.mBytes, otherOffset, count);
    }
}
