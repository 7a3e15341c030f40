// Stand-in for Umeng push's old tag manager (com.umeng.message.TagManager). Without the push service no tag can be
// set: every change fails and the list is empty.
package com.umeng.message;

import java.util.ArrayList;
import java.util.List;

public class TagManager {

    /** The outcome of a tag change. */
    public static class Result {
        public final String status;
        public final String msg;

        Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "status:" + status + ", msg:" + msg;
        }
    }

    private static final Result FAIL = new Result("fail", "push service not available");

    TagManager() {
    }

    public Result add(String... tags) {
        return FAIL;
    }

    public Result update(String... tags) {
        return FAIL;
    }

    public Result delete(String... tags) {
        return FAIL;
    }

    public Result reset() {
        return FAIL;
    }

    public List<String> list() {
        return new ArrayList<>();
    }
}
