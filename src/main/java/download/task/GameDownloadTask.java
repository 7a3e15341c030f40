/*
 * Downloads a game file as one task. onFinished looks up the game record by task id, prepares the
 * download to an APK path in the store and starts the blocks; onDownloadInfo stores the total size
 * reported for the file.
 */
package download.task;

import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadException;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.GameTaskItem;

import download.GameTaskDao;

public class GameDownloadTask extends DownloadTask {
    /**
     * Shared by all game tasks and taken from DownloadController when the class loads.
     */
    private static GameTaskDao gameDao = DownloadController.getInstance().getGameTaskManager();
    public String gameId;
    private DbGameTaskInfo gameTask;

    @Override
    public int compareTo(Object o) {
        return compareBlocks((DownloadTask) o);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    public GameDownloadTask(int priority, DownloadTaskItem item) {
        super(priority, item);
        // The item must be a GameTaskItem, and its label becomes the game id used for ordering.
        this.gameId = ((GameTaskItem) item).getLabel();
    }

    @Override
    public void onFinished() {
        gameTask = gameDao.getGameTaskByTaskId(dbTask.getTaskId());
        if (gameTask == null) {
            onError(DownloadException.ERROR_GAMEINFO_NOTFOUND);
            return;
        }
        if (prepare(downloadManager.getHandler().getApkUri(gameTask.getFileName()), gameTask.getGameUrl())) {
            startBlocks();
        }
    }

    @Override
    public void onDownloadInfo(String url, long totalBytes) {
        gameTask.setTotalBytes(totalBytes);
        gameDao.saveGameTaskInfo(gameTask);
    }

    @Override
    protected long getFirstChunkSize() {
        // The first chunk is capped at 100 KiB; a smaller file is fetched as a single chunk.
        return Math.min(1024 * 100, dbTask.getTotalBytes());
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public int compareBlocks(DownloadTask o) {
        // A blank id sorts as -1. Otherwise the other task is cast to GameDownloadTask, and the
        // ids are compared as strings, with equal ids giving -1.
        if (CommonUtil.isBlank(gameId)) {
            return -1;
        } else {
            String otherId = ((GameDownloadTask) o).gameId;
            return gameId.compareTo(otherId) > 0 ? 1 : -1;
        }
    }

    @Override
    public boolean canStart() {
        return true;
    }
}
