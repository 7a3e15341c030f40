/*
 * Counts down the reading time of the comic open in ComicPreLoadManager by one second per run. It
 * cancels itself at zero and stops the manager's timer when the comic no longer matches.
 */
package com.u17.phone.read.core.manager;

import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DensityUtils;

import java.util.TimerTask;

/**
 * 阅读时长实时统计
 */

public class ReadingTimeTask extends TimerTask {
	private ComicRealtime comicRealtime;

	public ReadingTimeTask(ComicRealtime comicRealtime) {
		super();
		this.comicRealtime = comicRealtime;
	}

	@Override
	public void run() {
		ComicPreLoadManager manager = ComicPreLoadManager.getInstance();
		ComicReadModel readEntity = manager.getReadEntity();
		if (comicRealtime == null) {
			manager.cancelReadingTimer();
			return;
		}
        int comicId = DensityUtils.toComicIdInt(comicRealtime.getComicId());
        if(readEntity.getComicId() == comicId){
			// reading_time is in seconds. For example, 5 becomes 5000 ms, drops to 4000 and is
			// stored as 4; at 0 the task cancels itself and 0 is stored.
			long time = comicRealtime.getReading_time() * 1000L;
			if(time <= 0L){
				cancel();
			} else {
				 time -= 1000L;
			}
			comicRealtime.setReading_time(Math.max(0L, time / 1000L));
		} else{
			manager.cancelReadingTimer();
		}
	}
}
