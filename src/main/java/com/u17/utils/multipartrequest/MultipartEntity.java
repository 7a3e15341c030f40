/*
 * Builds a multipart/form-data body in an in-memory buffer. Each addPart writes a boundary line,
 * the part headers, a blank line, the data and a closing CRLF. The final boundary line is written
 * once: either by the first part marked isLast, or by body() the first time the length or the
 * content is asked for. Every HttpEntity read returns a copy of the same buffer, so the entity can
 * be sent more than once.
 */
package com.u17.utils.multipartrequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * multipart/form-data 请求体：文本与文件分段写入内存，isLast 为 true 的一段之后写结束分隔线。
 */
public class MultipartEntity implements HttpEntity {

    /**
     * Alphabet for the boundary: letters, digits, '-' and '_', none of which needs quoting in the
     * Content-Type header.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    private final String boundary;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private boolean started;
    private boolean finished;

    public MultipartEntity() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // The boundary is 30 characters drawn with java.util.Random, so it differs on each
        // instance; it only needs to be absent from the part data.
        for (int i = 0; i < 30; i++) sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        boundary = sb.toString();
    }

    private void write(String s) {
        try {
            // Writing to a ByteArrayOutputStream does not fail in practice, and UTF-8 is always
            // available, so the ignored exception is not expected here.
            out.write(s.getBytes("UTF-8"));
        } catch (IOException ignored) {
        }
    }

    private void beginPart() {
        // started records that at least one part exists, so body() appends a closing line only
        // when there is something to close.
        if (!started) {
            started = true;
        }
        write("--" + boundary + "\r\n");
    }

    private void endPart(boolean isLast) {
        // This CRLF ends the part data; together with the next "--boundary" it forms the delimiter
        // the receiver splits on.
        write("\r\n");
        // finished stops a second closing line when more than one part is marked isLast.
        if (isLast && !finished) {
            write("--" + boundary + "--\r\n");
            finished = true;
        }
    }

    /** 文本参数 */
    public void addPart(String key, String value, boolean isLast) {
        beginPart();
        write("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
        write("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        // A null value is sent as an empty field.
        write(value == null ? "" : value);
        endPart(isLast);
    }

    public void addPart(String key, String fileName, InputStream in, boolean isLast) {
        addPart(key, fileName, in, DEFAULT_CONTENT_TYPE, isLast);
    }

    /** 文件参数，读完后关闭输入流 */
    public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
        beginPart();
        write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
        write("Content-Type: " + (contentType == null ? DEFAULT_CONTENT_TYPE : contentType) + "\r\n");
        write("Content-Transfer-Encoding: binary\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException ignored) {
        } finally {
            try {
                // The input stream is closed even when reading fails. A read error is not reported
                // and leaves the part holding the bytes read so far.
                in.close();
            } catch (IOException ignored) {
            }
        }
        endPart(isLast);
    }

    private byte[] body() {
        // The body is closed lazily. An entity with no parts yields zero bytes, with no boundary
        // at all.
        if (started && !finished) {
            write("--" + boundary + "--\r\n");
            finished = true;
        }
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // True because every getContent or writeTo call copies the same finished buffer.
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        // Calling body() here also closes the body, so the length matches the bytes a later
        // writeTo sends.
        return body().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(body());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
