/*
 * Executor implementation whose execute body is empty, so submitted commands are not run.
 */
package com.u17.loader.model.reader;

import java.util.concurrent.Executor;

public class U17DecodeExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
    }
}
