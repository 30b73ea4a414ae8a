/*
 * Creates an OS pipe, keeps its read end as a ParcelFileDescriptor for a caller to take and pass
 * on, and sends every write, flush and close of this stream to the pipe's write end. The write end
 * is wrapped in an AutoCloseOutputStream, so closing this stream also closes that descriptor.
 */
package amazon.simclient.directive;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that writes into a pipe whose read end can be handed out as a
 * ParcelFileDescriptor.
 */
public class ParcelPipeOutputStream extends OutputStream {

    public interface PipeFactory {

        ParcelPipeOutputStream create() throws IOException;

        /**
         * Shared default factory; each create() call opens a new pipe.
         */
        PipeFactory FACTORY = new PipeFactory() {
            @Override
            public ParcelPipeOutputStream create() throws IOException {
                return new ParcelPipeOutputStream();
            }
        };
    }

    private ParcelFileDescriptor readDescriptor;
    private final OutputStream writeStream;

    public ParcelPipeOutputStream() throws IOException {
        ParcelFileDescriptor[] pair = ParcelFileDescriptor.createPipe();
        readDescriptor = pair[0];
        writeStream = new ParcelFileDescriptor.AutoCloseOutputStream(pair[1]);
    }

    /**
     * Hands the read descriptor over only once: the field is cleared, so a second call returns
     * null and this object no longer holds it.
     */
    public ParcelFileDescriptor takeReadDescriptor() {
        ParcelFileDescriptor rv = readDescriptor;
        readDescriptor = null;
        return rv;
    }

    @Override
    public void close() throws IOException {
        writeStream.close();
    }

    @Override
    public void flush() throws IOException {
        writeStream.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        writeStream.write(oneByte);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        writeStream.write(buffer, offset, count);
    }
}
