/*
 * Reports the state of publishing a community post: the returned community id, completion and
 * error flags, a float progress and a path. Each has a getter and a setter, and toString prints
 * all of them.
 */
package com.u17.loader.entitys.community;

/**
 * 发表图片动态返回
 */

public class CommunityReleaseReturn {

    private String community_id;
    private boolean allOk;
    /**
     * The boolean is named isError and its accessors are isError and setError, so bean-style tools
     * see a property called error.
     */
    private boolean isError;
    /**
     * A plain float; no range is enforced here.
     */
    private float progress;
    private String path;

    public CommunityReleaseReturn() {
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public boolean isAllOk() {
        return allOk;
    }

    public void setAllOk(boolean allOk) {
        this.allOk = allOk;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "CommunityReleaseReturn{" +
                "community_id='" + community_id + '\'' +
                ", allOk=" + allOk +
                ", isError=" + isError +
                ", progress=" + progress +
                ", path='" + path + '\'' +
                '}';
    }
}
