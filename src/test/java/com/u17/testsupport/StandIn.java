package com.u17.testsupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** The server stand-in (stubs/api/server.py) on a free port of this machine; close() stops it. */
public final class StandIn implements AutoCloseable {

    private final Process process;
    /** The port it listens on. */
    public final String port;

    public StandIn() throws IOException {
        process = new ProcessBuilder("python3", "stubs/api/server.py", "--port", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line = out.readLine();
        port = line.substring(line.lastIndexOf(' ') + 1).trim();
        Thread drain = new Thread(() -> out.lines().count());
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
