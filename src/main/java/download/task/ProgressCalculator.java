/*
 * Tracks progress for one download: a total for the whole run and a short-window speed.
 * addReceivedLen collects bytes, and updateSpeed turns them into a speed at most every 300 ms.
 */
package download.task;

public class ProgressCalculator {
    private long startTime;
    private long finishTime;
    private long receivedLen;
    private long refreshTime;
    private long downloadLen;
    private int currentSpeed;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        refreshTime = startTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public synchronized void addReceivedLen(long delta) {
        receivedLen += delta;
    }

    public void setDownloadLen(long downloadLen) {
        this.downloadLen = downloadLen;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A finish time before the start time gives 0 instead of a negative value.
     */
    public long getElapsedTime() {
        long time = finishTime - startTime;
        return time < 0 ? 0 : time;
    }

    public long getReceivedLen() {
        return receivedLen;
    }

    public long getDownloadLen() {
        return downloadLen;
    }

    public synchronized int getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Divides by milliseconds, so the result is bytes per millisecond. It is 0 until a finish time
     * later than the start time is set.
     */
    public int getAverageSpeed() {
        int speed = 0;
        long elapsedTime = finishTime - startTime;
        if(elapsedTime > 0) {
            speed = (int) (downloadLen / elapsedTime);
        }
        return speed;
    }

    /**
     * Returns false and changes nothing if less than 300 ms have passed. Otherwise it computes
     * KiB/s and restarts the window. For example, 30720 bytes over 300 ms gives 30720000 / 307200
     * = 100.
     */
    public synchronized boolean updateSpeed() {
        long delta = System.currentTimeMillis() - this.refreshTime;
        boolean isUpdate = delta >= 300L;
        if (isUpdate) {
            this.currentSpeed = (int) (this.receivedLen * 1000L / (delta * 1024L));
            this.refreshTime = System.currentTimeMillis();
            this.receivedLen = 0L;
        }
        return isUpdate;
    }

    @Override
    public String toString() {
        return "ProgressCalculator{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                ", receivedLen=" + receivedLen +
                ", refreshTime=" + refreshTime +
                ", downloadLen=" + downloadLen +
                ", currentSpeed=" + currentSpeed +
                '}';
    }
}
