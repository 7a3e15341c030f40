/*
 * Creates the task for a download item: type 0 gives a comic chapter task, and every other type
 * gives a game task.
 */
package download.task;

import com.u17.downloader.DownloadTaskItem;

public class TaskFactory {
    private final static int DEFAULT_TYPE = 1;
    private final static TaskFactory INSTANCE = new TaskFactory();

    public static TaskFactory getInstance() {
        return INSTANCE;
    }

    public DownloadTask createTask(DownloadTaskItem item) {
        // Both task kinds receive priority 2.
        return item.getType() == 0 ? new ComicChapterTask(DEFAULT_TYPE + 1, item) : new GameDownloadTask(DEFAULT_TYPE + 1, item);
    }
}
