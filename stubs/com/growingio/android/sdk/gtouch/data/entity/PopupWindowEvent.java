// Stand-in for GrowingTouch's popup entity (com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent).
package com.growingio.android.sdk.gtouch.data.entity;

public class PopupWindowEvent {

    private String id;
    /** The URL of the popup's page. */
    private String content;
    private int priority;
    private long updateAt;
    private Rule rule = new Rule();

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getPriority() {
        return priority;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public Rule getRule() {
        return rule;
    }

    /** When the popup shows: for which event, in which time span, how many times. */
    public static class Rule {
        private String action;
        private String type;
        private long startAt;
        private long endAt;
        private int limit;

        public String getAction() {
            return action;
        }

        public String getType() {
            return type;
        }

        public long getStartAt() {
            return startAt;
        }

        public long getEndAt() {
            return endAt;
        }

        public int getLimit() {
            return limit;
        }
    }
}
