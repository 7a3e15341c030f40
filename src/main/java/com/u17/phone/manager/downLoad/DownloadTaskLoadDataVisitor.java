/*
 * Downloads one image of a chapter and its tucao comments, then records progress on the task.
 * onVisitor validates the task, the chapter and the storage location, then runs loadImageData and,
 * only if that succeeded, loadTucaoData. Each step stores what it fetched and marks the image id
 * done through the download manager. checkTaskComplete then compares the done counts with the
 * chapter's image count, marks the task finished when both match, and saves the task. An imageId
 * of -1 skips all downloading and only reruns that completeness check, completing with result -1.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;
import android.text.TextUtils;

import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.core.visit.impl.NetDataLoadVisitor;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.TucaoParser;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.Image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownloadTaskLoadDataVisitor extends
		DownloadTaskVisitor<Integer> {

	private static String TAG = DownloadTaskLoadDataVisitor.class.getSimpleName();
	private DownLoadTask task;
	private DownLoadStrorageTool downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();
	private static TucaoStoregeTool tucaoManager;
	private ChapterDetail targetChapter;
	private String saveRootDir;
	private int totalImage;
	private int imageId;

	static{

		tucaoManager = U17Comic.getInstance().getTucaoStorage();
	}

	public DownloadTaskLoadDataVisitor(Context context, DownLoadTask task,
			int imageId,ChapterDetail detail) {
		super(context);
		this.task = task;
		this.imageId = imageId;
		this.targetChapter = detail;
		setAsynVisitor(true);
		setTag(task);
	}

	@Override
	protected VisitResult onVisitor() {
		super.onVisitor();

		if ((task == null) || (targetChapter == null)) {
			sendErrorMsg(-4, "下载失败，数据错误");
			return null;
		}
		// In this branch the image count is recomputed and the task state saved without any
		// network access.
		if (imageId == -1) {
			List<Image> list = targetChapter.getImages();
			totalImage = list.size();
			for (int i = 0; i < list.size(); i++) {
				final Image image = list.get(i);
				if (image == null) {
					totalImage -= 1;
					continue;
				}
				int tempImageId = image.getImageId();
				if (tempImageId == imageId) {
				 image.getUrl();
				break;
				}
			}
			checkTaskComplete(totalImage);
			setResult(-1);
			sendCompleteMsg();
			return null;
		}
		DownLoadComicInfo comicInfo = downloadManager.getComicInfoById(task
				.getComicId());

		if (comicInfo == null) {
			sendErrorMsg(-4, "下载失败，数据错误");
			return null;
		}

		// saveRootDir must be set before loadImageData, which uses it to test for and store the
		// image file.
		saveRootDir = ContextUtil.getImageManagerRootPathByCode(comicInfo
				.getLocalDir());
		String error = checkSdCard(comicInfo.getLocalDir());
		if (!TextUtils.isEmpty(error)) {
			sendErrorMsg(-8, error);
			return null;
		}
		
		boolean imaResult = loadImageData();
		// The && keeps the tucao request from running when the image step already failed and
		// reported its own error.
		boolean tucaoResult = imaResult && loadTucaoData();
		if ((!imaResult) || (!tucaoResult)){
			return null;
		}	

		setResult(imageId);
		sendCompleteMsg();
		return null;
	}

	/**
	 * 从当前图片线路设置里获取url
	 */
	private String getUrl(Image image) {
		// Line type 12 selects the svol url, 13 the mobile url, 10 the balance url, and any other
		// value the fast url.
		int type = AppSettings.getInstance().getImageLineType();
		if (type == 12) {
			return image.getSvolUrl();
		} else if (type == 13) {
			return image.getMobileUrl();
		}else if (type == 10) {
			return image.getBalanceUrl();
		}else{
			return image.getFastUrl();	
		}
	}

	private boolean loadImageData() {
		List<Image> list = targetChapter.getImages();
		// totalImage is the list size minus the null entries met before the match, because entries
		// after the break are not visited. Example: five entries with a null at index 1 and the
		// target at index 3 give 4, while a null at index 4 would leave 5.
		totalImage = list.size();
		String url = null;
		int tempImageId;
		for (int i = 0; i < list.size(); i++) {
			final Image image = list.get(i);
			if (image == null) {
				totalImage -= 1;
				continue;
			}
			tempImageId = image.getImageId();
			if (tempImageId == imageId) {
				url = getUrl(image);
				break;
			}
		}
		
		// An image id not found in the chapter leaves url null and is reported as a data error.
		if (TextUtils.isEmpty(url)) {
			sendErrorMsg(-4, "下载失败，数据错误");
			return false;
		}

		if (isCancel()) {
			sendErrorMsg(-12, "任务已经被取消");
			return false;
		}
		// An image already in storage is not downloaded again but is still recorded as done below.
		if (!downLoadStrorageUtil.isExist(targetChapter.getChapterId(), saveRootDir, url)) {
			NetDataLoadVisitor visitor = new NetDataLoadVisitor(mContext);
			visitor.setUrl(url);
			visitor.setMaxRetryTime(1);
			VisitResult imageVisitor = visitor.start();
			
			if (imageVisitor.getCode() < 0) {
				// Code -26 keeps its code but gets a replacement message before it is reported.
				if (imageVisitor.getCode() == -26){
					imageVisitor.setMessage("快截图反馈给我们吧（ps:反馈有惊喜哦");
				}
				sendErrorMsg(imageVisitor.getCode(), imageVisitor.getMessage());
				return false;
			} else {
				byte[] bytes = (byte[]) imageVisitor.getResult();
				try {
					downLoadStrorageUtil.put(targetChapter.getChapterId(), saveRootDir, url,
							bytes);
				} catch (FileNotFoundException e) {
					sendErrorMsg(-9,
							"文件写入错误，请检查sd卡");
					return false;
				} catch (IOException e) {
					sendErrorMsg(-9,
							"文件写入错误，请检查sd卡");
					return false;
				} catch (U17NoSDCardException e) {
					sendErrorMsg(-9,
							"文件写入错误，请检查sd卡");
                    return false;
				}
				
			}
		}
		// true makes updateComicInfoAndTask record the image rather than the tucao.
		boolean check = true;
		// 最后在更新时，检查任务是否已经完成，如果图片和吐槽都已经下载了，设置为下载完成
		updateComicInfoAndTask(totalImage, check);

		return true;

	}

	private boolean loadTucaoData() {
		TucaoStoregeTool tucaoManager = U17Comic.getTucaoStorage();
		// Comments are fetched only when none are stored for this task id and image id.
		boolean isTucaoExist = tucaoManager.isExist(task.getId().intValue(),
				imageId);
		if (!isTucaoExist) {
			final String url = ApiUrls.getTucaoUrl(mContext, null, null, true,
					200, imageId, task.getComicId());
			TucaoParser parser = new TucaoParser();
			JsonVisitor visitor = new JsonVisitor(mContext, parser);
			visitor.setAsynVisitor(false);
			visitor.setMaxRetryTime(1);
			visitor.setUrl(url);
			VisitResult visitResult = visitor.start();
			// Only code 1 counts as success here, a stricter test than the image step's check for
			// a negative code.
			if ((visitResult == null)||(visitResult.getCode() !=1 )) {
				if (visitResult == null) {
					sendErrorMsg(-4, "下载失败，数据错误");
				} else {
					sendErrorMsg(visitResult.getCode(), visitResult.getMessage());
				}
				return false;
			} else {
				ArrayList comments = (ArrayList) visitResult.getResult();
				if (isCancel()) {
					sendErrorMsg(-12, "任务已经被取消");
					return false;
				}
				// An empty comment list writes nothing, yet the image is still marked as having
				// its tucao done.
				if (!DataTypeUtils.isEmpty(comments)) {
					try {
						tucaoManager.put(task.getId(), imageId, comments);
					} catch (FileNotFoundException e) {
						sendErrorMsg(-9,
								"文件写入错误，请检查sd卡");
						return false;
					} catch (IOException e) {
						sendErrorMsg(-9,
								"文件写入错误，请检查sd卡");
						return false;
					}
				}
			}
		}
		updateComicInfoAndTask(totalImage, false);
		return true;
	}

	private void updateComicInfoAndTask(int totalImage, boolean isLoadImage) {
		// 判断当前任务下载成功后应该怎样处理
		if (isLoadImage) {
			downloadManager.addComImage(task, imageId);
		} else {
			downloadManager.addComTucao(task, imageId);
		}
		// 如果都成功了，判断是否需要更改状态
		checkTaskComplete(totalImage);
	}

	private void checkTaskComplete(int totalImage) {
		Vector<Integer> tucaoV = task.toTucaoComVector();
		Vector<Integer> imageV = task.toImageComVector();
		boolean isImageMax = false;
		// Both done-sets must hold exactly totalImage ids. Example: with 10 images, 10 tucao ids
		// and 9 image ids, the task stays unfinished but is still saved below.
		boolean isTucaoMax = (tucaoV.size() == totalImage) ? true : false;

		if (isTucaoMax) {
			isImageMax = (imageV.size() == totalImage) ? true : false;
		}

		if (isImageMax && isTucaoMax) {
			// Load state 1 is the finished marker that DownloadTaskSelectAllTaskVisitor filters
			// out when resuming tasks.
			task.setLoadState(1);
			downloadManager.taskLoadCom(task);

			DownLoadComicInfo comicInfo = downloadManager
					.getComicInfoById(task.getComicId());
			if (comicInfo != null) {
				dataBaseUtils.update(comicInfo);
			}
		}
		dataBaseUtils.update(task);
	}

}
