/*
 * Copies a download stream into a local file at a given offset, but writes the bytes only once the
 * whole payload has been gathered in memory. writeTo reads the stream in chunks into the caller's
 * ByteArrayBuffer. It aborts when that buffer grows past the expected total, or when stop() has
 * been called. After the stream ends, it writes the buffered bytes in one writeChunk call, which
 * also reports progress. stop() and the read loop share the stopped flag.
 */
package com.u17.downloader.File;

import com.u17.downloader.DownloadException;
import com.u17.downloader.thread.BufferedRandomAccessFile;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.utils.ULog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileAccess {
    private static int readBufferSize = 32 * 1024;
    private static int writeBufferSize = 32 * 1024;
    /**
     * Set only by stop() and never reset. Once stopped, every later writeTo on this instance
     * returns -2 after its first non-empty read.
     */
    private boolean stopped = false;
    private static String logTag = FileAccess.class.getSimpleName();
    private File file = null;

    public FileAccess(File file) throws DownloadException {
        this.file = file;
    }

    /**
     * Returns the channel's write count on success, -1 when the accumulated data exceeds
     * totalLength or any exception occurs, and -2 when stopped. Bytes already in lastByteAarray
     * before the call count toward totalLength. If the stream ends short of totalLength, nothing
     * is written and the number of bytes read in this call is returned.
     */
    public int writeTo(InputStream stream, Long startPosition,
                       ProgressListener listener, long totalLength, ByteArrayBuffer lastByteAarray) {
        int downloadSize = 0;
        int errorCode = -1;
        BufferedInputStream inStream = null;
        FileChannel fileChannel = null;
        BufferedRandomAccessFile file = null;
        try {
            inStream = new BufferedInputStream(stream, readBufferSize);
            file = new BufferedRandomAccessFile(this.file, "rw",
                    writeBufferSize);
            fileChannel = file.getChannel();
            // The channel is positioned once here, and writeChunk writes from this position, so
            // the buffered bytes land starting at startPosition.
            fileChannel.position(startPosition);
            byte[] buffer = new byte[readBufferSize];
            int readSize = 0;
            while ((readSize = inStream.read(buffer)) != -1) {
                downloadSize += readSize;
                lastByteAarray.append(buffer, 0, readSize);
                // 数据超出总长度时返回 -1
                if (lastByteAarray.length() > totalLength) {
                    // Clearing drops the partial data, so a caller reusing this buffer starts from
                    // empty.
                    lastByteAarray.clear();
                    return errorCode;
                }
                // Checked after the chunk was appended, so data read before stopping stays in
                // lastByteAarray for the caller.
                if (stopped) {
                    errorCode = -2;
                    return errorCode;
                }
            }
            //从流里读出来文件下载完全成功的时候，尝试将上次缓存的数据也拷贝到文件中，这里对于分段下载不通用
            byte[] lastBytes = lastByteAarray.toByteArray();
            lastByteAarray.clear();
            // Example: with totalLength 100, chunks of 60 and 40 bring the buffer to exactly 100,
            // so all 100 bytes are written and downloadSize becomes the channel's write count.
            // With only 90 bytes read, nothing is written and 90 is returned.
            if (lastBytes != null && lastBytes.length == totalLength) {
                downloadSize = writeChunk(fileChannel, lastBytes, 0, lastBytes.length, listener);
            }
        } catch (Exception e) {
            ULog.log(logTag + " writeTo", "now write have an exception:" + e.getLocalizedMessage());
            return -1;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception innerE) {
                    ULog.log(logTag + " writeTo", "now write have an exception:" + innerE.getLocalizedMessage());
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (Exception innerE) {
                    ULog.log(logTag + " close filechannel", "now write have an exception:" + innerE.getLocalizedMessage());
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (Exception innerE) {
                    ULog.log(logTag + " close file", "now write have an exception:" + innerE.getLocalizedMessage());
                }
            }
        }
        return downloadSize;
    }

    /**
     * Performs a single FileChannel.write of the given slice and reports that count to the
     * listener once. A zero-byte write is not reported.
     */
    private int writeChunk(FileChannel fileChannel, byte[] buffer, int offset, int length, ProgressListener listener) throws IOException {
        ByteBuffer writeBuf = ByteBuffer.wrap(buffer, offset, length);
        int writeCount = fileChannel.write(writeBuf);
        if (listener != null && writeCount > 0) {
            listener.onProgress(writeCount);
        }
        return writeCount;
    }

    public interface ProgressListener {
        void onProgress(long progress);
    }

    public void stop() {
        stopped = true;
    }

}
