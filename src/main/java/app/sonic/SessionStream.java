/*
 * An InputStream that first replays the bytes already in the output buffer, then reads from the
 * network stream and appends each network chunk to that same buffer. The first close closes the
 * network stream and gives the listener the whole buffer and whether the network end was reached.
 */
package app.sonic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Serves the bytes a download has read, then the rest of its network stream, copying those too; on close the listener gets them all. */
final class SessionStream extends InputStream {
    private final ResponseListener listener;
    private final ByteArrayOutputStream output;
    private final InputStream memory;
    private final InputStream network;
    private boolean ended;
    private boolean closed;

    SessionStream(ResponseListener listener, ByteArrayOutputStream output, InputStream network) {
        this.listener = listener;
        this.output = output;
        // The replay is a snapshot taken at construction, so bytes written to output later are not
        // served twice.
        this.memory = new ByteArrayInputStream(output.toByteArray());
        this.network = network;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = memory.read(b, off, len);
        if (count > 0) {
            return count;
        }
        count = network == null ? -1 : network.read(b, off, len);
        if (count > 0) {
            output.write(b, off, count);
        }
        // Only a -1 from the network counts as complete; closing before that reports false.
        ended = count == -1;
        return count;
    }

    @Override
    public synchronized void close() throws IOException {
        if (!closed) {
            closed = true;
            if (network != null) {
                network.close();
            }
            listener.onResponse(ended, output);
        }
    }
}
