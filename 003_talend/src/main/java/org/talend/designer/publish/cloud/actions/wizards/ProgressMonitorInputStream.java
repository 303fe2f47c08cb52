package org.talend.designer.publish.cloud.actions.wizards;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reports the number of bytes read so far after each read, so that an upload can move a
 * progress monitor.
 */
public abstract class ProgressMonitorInputStream extends FilterInputStream {

    private long bytesRead;

    protected ProgressMonitorInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        // A byte is counted only when one was returned; -1 at end of stream adds nothing.
        int b = super.read();
        if (b >= 0) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // FilterInputStream.read(byte[]) goes through this method, so such reads are counted once,
        // here.
        int n = super.read(b, off, len);
        if (n > 0) {
            count(n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes count too, so the total follows the stream position, not just the bytes
        // delivered.
        long skipped = super.skip(n);
        if (skipped > 0) {
            count(skipped);
        }
        return skipped;
    }

    private void count(long n) throws IOException {
        // updateMonitor gets the running total, not the increment: reads of 100 and 50 bytes give
        // calls with 100 and then 150.
        bytesRead += n;
        updateMonitor(bytesRead);
    }

    /** Called with the total number of bytes read so far; throwing stops the reading. */
    protected abstract void updateMonitor(long bytesRead) throws IOException;
}
