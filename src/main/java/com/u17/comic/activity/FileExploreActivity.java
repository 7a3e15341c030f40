/*
 * Lets the user browse a comic folder on external storage and open images in the local reader.
 * onCreate builds the root path and attaches the adapter. onResume and list clicks start a
 * GetDirsOrFilesTask: its background step rebuilds the shared items list with prepareDirList and
 * sorts it with SortByFileType, then its post step gives that list to the adapter and makes
 * pendingDir the currentDir. At the root a click on a folder opens it. In any deeper folder a
 * click on a File entry starts StartReadTask, which puts a chapter list and start indexes in a
 * Bundle for ComicLocalReadActivity.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.R;
import com.u17.comic.ui.TopBar;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import android.content.Intent;
import android.os.AsyncTask;
import java.util.Collections;

/**
 * 浏览本地漫画目录：在根目录下点击文件夹进入该文件夹，
 * 在其它目录下点击条目则开始阅读
 * */
public class FileExploreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	static final String TAG9 = FileExploreActivity.class.getSimpleName();
	static boolean isDebug2 = ULog.isDebugFileExploreActivity;

	private ListView listView;

	private TextView tipView;

	TopBar topBar;

	ProgressBar progressBar;

	/**
	 * Mixed list of String tip entries and File entries. prepareDirList rebuilds it in place, and
	 * it is passed to adapter.setList after each load.
	 */
	List<Object> items = new ArrayList<Object>();

	/**
	 * Maps a folder path to its child count from the last prepareDirList. Only nonzero counts are
	 * stored.
	 */
	HashMap<String, Integer> dirImageCounts = new HashMap<String, Integer>();

	/**
	 * The folder now on screen. It stays null until the first load finishes, and onResume uses it
	 * to reload the same folder.
	 */
	File currentDir;
	
	/**
	 * Target of the load in progress. doInBackground sets it and onPostExecute copies it into
	 * currentDir.
	 */
	File pendingDir;

	static String emptyTip = "没有任何漫画";

	/**
	 * onItemClick finds the back entry by equals on this text, so the shown entry and this
	 * constant must stay the same string.
	 */
	static String backTip = "点击返回上一层目录";

	/**
	 * Stays empty until onCreate finds a mounted card. Every root check compares a path's end
	 * against this value.
	 */
	String comicRootPath = "";

	FileExploreAdapter adapter;
	
	private boolean sdCardReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fileexplore);

		listView = (ListView) findViewById(R.id.list);
		tipView = (TextView) findViewById(R.id.tv_tip);
		progressBar=(ProgressBar)findViewById(R.id.pg_progress);

		topBar = (TopBar) findViewById(R.id.topbar_topbar);
		topBar.setClickListner(new FileExploreTopBarClickListener(this));

		// Without storage the list gets no adapter or click listener, and only the tip text is
		// shown.
		if(ContextUtil.isSDCardExists()){
			sdCardReady=true;
			// Built from the external storage root joined to two fixed subfolders with
			// File.separator.
			comicRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "u17phone" + File.separator + "localcomic";
			tipView.setText(String.format(getString(R.string.tipComicLocalPath),
					comicRootPath));
			
			if (isDebug2) {
				ULog.record(TAG9 + "--onCreate", "" + comicRootPath);
			}
			
			
			// This only makes sure the root folder exists. The first listing is started from
			// onResume.
			initRootDirList();
			
			adapter = new FileExploreAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}else{
			tipView.setText("sd卡未有效挂载");
		}
		
	}
	
	

	@Override
	protected void onResume(){
		super.onResume();
		
		if(ContextUtil.isSDCardExists()){
			// The first resume lists the root, creating it if needed. Later resumes reload
			// currentDir, and doInBackground skips the rebuild when that folder is already listed.
			if (currentDir == null) {
				File rootFile=new File(comicRootPath);
				if(!rootFile.exists()){
					rootFile.mkdirs();
				}
				FileExploreActivity.GetDirsOrFilesTask dirsTask=new FileExploreActivity.GetDirsOrFilesTask(this);
				dirsTask.execute(rootFile.getPath());
			}else{
				FileExploreActivity.GetDirsOrFilesTask dirsTask=new FileExploreActivity.GetDirsOrFilesTask(this);
				dirsTask.execute(currentDir.getPath());
			}
		}else{
			tipView.setText("sd卡未有效挂载");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof String) {
			String text = (String) obj;
			// The back entry shows a toast at the root. Elsewhere it loads the parent of
			// currentDir.
			if (text.equals(backTip)) {
				if(currentDir != null && currentDir.getAbsolutePath().endsWith(comicRootPath)){
					Toast.makeText(this, "已经是根目录了", 2000).show();
					return;
				}
				File parent2 = currentDir.getParentFile();
				FileExploreActivity.GetDirsOrFilesTask dirsTask=new FileExploreActivity.GetDirsOrFilesTask(this);
				dirsTask.execute(parent2.getPath());
				return;
			}
		} else if (obj instanceof File) {
			File file = (File) obj;
			// At the root only folders open, and root-level images never reach the list. Deeper
			// down, any File entry, whether a folder or an image, goes to StartReadTask.
			if(currentDir != null && currentDir.getAbsolutePath().endsWith(comicRootPath)){
				if (file != null && file.isDirectory()) {
					FileExploreActivity.GetDirsOrFilesTask dirsTask=new FileExploreActivity.GetDirsOrFilesTask(this);
					dirsTask.execute(file.getPath());
				}
			}else{
				//直接打开
				FileExploreActivity.StartReadTask readTask=new FileExploreActivity.StartReadTask(this);
				readTask.execute(file);
			}
		}
	}



	public void initRootDirList(){
		//确保根目录存在
		File rootFile=new File(comicRootPath);
		if(!rootFile.exists()){
			rootFile.mkdirs();
		}
	}
	
	/**
	 * The suffix check is case-sensitive, so only all-lowercase or all-uppercase extensions pass.
	 * For example, "a.Jpg" is rejected.
	 */
	public static boolean isValidImagePath(String path) {
		return path.endsWith(".jpg") || path.endsWith(".jpeg")
				|| path.endsWith(".png") || path.endsWith(".JPG")
				|| path.endsWith(".JPEG") || path.endsWith(".PNG")
				|| path.endsWith(".bmp") || path.endsWith(".BMP")
				|| path.endsWith(".gif") || path.endsWith(".GIF");
	}

    /**
     * Orders list entries. A String on the left against a non-String sorts first. Between two
     * Files, folders come before files, and entries of the same kind are ordered by their names
     * with an English collator. Any other pair compares equal.
     */
    public static class SortByFileType
      implements Comparator<Object>
    {
      final FileExploreActivity activity;

      public SortByFileType(FileExploreActivity activity)
      {
        this.activity = activity;
      }

      @Override
      public int compare(Object lhs, Object rhs)
      {
        int compare = 0;
        if (lhs instanceof String && !(rhs instanceof String)) {
          compare = -1;
        } else if (lhs instanceof File && rhs instanceof File) {
          File file0 = (File) lhs;
          File file1 = (File) rhs;

          if (file0.isFile() && file1.isFile()) {
            compare = Collator.getInstance(Locale.ENGLISH).compare(
                file0.getName(), file1.getName());
          } else if (file0.isDirectory() && file1.isDirectory()) {
            compare = Collator.getInstance(Locale.ENGLISH).compare(
                file0.getName(), file1.getName());
          } else if (file0.isDirectory()) {
            compare = -1;
          } else {
            compare = 1;
          }
        } else {
          compare = 0;
        }

        return compare;
      }
    }

    /**
     * Orders path strings by turning them into Files. Folders come first, and entries of the same
     * kind are ordered by name with an English collator.
     */
    public static class SortBeforeRead
      implements Comparator<String>
    {
      final FileExploreActivity activity;

      public SortBeforeRead(FileExploreActivity activity)
      {
        this.activity = activity;
      }

      @Override
      public int compare(String lhs, String rhs)
      {
        File file0 = new File(lhs);
        File file1 = new File(rhs);
        if ((file0.isFile()) && (file1.isFile())) {
          return Collator.getInstance(Locale.ENGLISH).compare(file0.getName(), file1.getName());
        }
        if ((file0.isDirectory()) && (file1.isDirectory())) {
          return Collator.getInstance(Locale.ENGLISH).compare(file0.getName(), file1.getName());
        }
        if (file0.isDirectory()) {
          return -1;
        }
        return 1;
      }
    }

    /**
     * Builds the reading order around a clicked entry. Chapter 0 is the parent folder itself when
     * it holds images directly. After it come the sibling folders that contain at least one image
     * path, sorted by name. Example: the parent holds a.jpg, b.jpg and folders ch1 and ch2.
     * Clicking b.jpg gives [parent, ch1, ch2] with chapter 0 and image 1. Clicking ch2 gives
     * chapter 2 and image 0.
     */
    public static class StartReadTask extends AsyncTask<File, Void, Bundle>{

    	final FileExploreActivity activity;

    	public StartReadTask(FileExploreActivity activity){
    		this.activity=activity;
    	}

    	@Override
    	protected Bundle doInBackground(File... files){
    		Bundle data=null;
    		File targetImageFile=files[0];
    		File parentDir=targetImageFile.getParentFile();

    		String comicName=parentDir.getName();
    		int initChapterIndex=-1;
    		ArrayList<String> list=new ArrayList<String>();

    		ArrayList<File> imageFileList=new ArrayList<File>();
    		int initImageIndex=0;
    		for(File item:parentDir.listFiles()){
    			if(item!=null && item.isFile() && FileExploreActivity.isValidImagePath(item.getPath())){
    				imageFileList.add(item);
    			}
    		}
    		// When the clicked file's own folder has images, it becomes chapter 0. initImageIndex
    		// stays 0 if the clicked file is not among them.
    		if(imageFileList.size()>0){
    			list.add(parentDir.getPath());
    			Collections.sort(imageFileList, new FileExploreActivity.SortByFileType(activity));
    			initChapterIndex=0;
    			int index=0;
    			for(File item:imageFileList){
    				if(item.getPath().equals(targetImageFile.getPath())){
    					initImageIndex=index;
    					break;
    				}
    				index++;
    			}
    		}

    		ArrayList<String> directoryList=new ArrayList<String>();
    		for(File item:parentDir.listFiles()){
    			if(item!=null && item.isDirectory()){
    				boolean canAdd=false;
    				//检测该文件夹内容是否有效
    				File[] possibleImages = item.listFiles();
    				if (possibleImages != null && possibleImages.length > 0) {
    					for(File image:possibleImages){
    						if(FileExploreActivity.isValidImagePath(image.getPath())){
    							canAdd=true;
    							break;
    						}
    					}

    					if(canAdd){
    						directoryList.add(item.getAbsolutePath());
    					}
    				}
    			}
    		}

    		if(directoryList.size()>0){
    			Collections.sort(directoryList, new FileExploreActivity.SortBeforeRead(activity));
    			list.addAll(directoryList);
    			int index=0;
    			// Index 0 is the parent path. An image target never matches, so its chapter stays
    			// at 0. A folder with no images that sits beside no loose images leaves the index
    			// at -1.
    			for(String item:list){
    				if(item.equals(targetImageFile.getAbsolutePath())){
    					initChapterIndex=index;
    					break;
    				}
    				index++;
    			}
    		}

    		// An index of -1 means there is nothing to read. Null is returned, and onPostExecute
    		// shows a toast instead of opening the reader.
    		if(initChapterIndex!=-1){
    			data=new Bundle();
    			data.putString("comicName", comicName);
    			if(imageFileList.size()>0){
    				data.putBoolean("hasNoNameChapter", true);
    			}
    			data.putStringArrayList("chapterList", list);
    			data.putInt("currentChapterIndex", initChapterIndex);
    			data.putInt("initImageIndex", initImageIndex);

    		}

    		return data;
    	}

    	@Override
    	protected void onPostExecute(Bundle data){
    		super.onPostExecute(data);
    		if(data==null){
    			activity.displayToast("没有可读的漫画文件");
    			return;
    		}else{
    			Intent intent=new Intent(activity,ComicLocalReadActivity.class);
    			intent.putExtra("comic", data);
    			activity.startActivity(intent);
    		}
    	}

    }

    /**
     * Loads one folder's listing into the activity's shared state and then updates the list and
     * the title.
     */
    public static class GetDirsOrFilesTask extends AsyncTask<String, Void, Void>{

    	final FileExploreActivity activity;

    	public GetDirsOrFilesTask(FileExploreActivity activity){
    		this.activity=activity;
    	}

    	@Override
    	protected Void doInBackground(String... params){
    		activity.pendingDir=new File(params[0]);
    		// The list is rebuilt only before the first load, or when the target differs from the
    		// folder already shown. Reloading the same folder keeps the current items.
    		if(activity.items == null || activity.items.size()==0){
    			prepareDirList(activity.pendingDir);
    		}else{
    			if(!activity.pendingDir.equals(activity.currentDir)){
    				prepareDirList(activity.pendingDir); 
    			}
    		}

    		return null;
    	}

    	@Override
    	protected void onPreExecute(){
    		super.onPreExecute();
    		activity.progressBar.setVisibility(View.VISIBLE);
    	}

    	@Override
    	protected void onPostExecute(Void result){
    		super.onPostExecute(result);

    		activity.progressBar.setVisibility(View.GONE);
    		activity.adapter.setList(activity.items);
    		// The target becomes currentDir only after the list has been handed over, so clicks
    		// use it only once its listing is shown.
    		activity.currentDir=activity.pendingDir;

    		if(activity.currentDir != null && activity.currentDir.getAbsolutePath().endsWith(activity.comicRootPath)){
    			activity.topBar.setTitle("本地漫画");
    		}else{
    			activity.topBar.setTitle(activity.currentDir.getName());
    		}
    	}

    	/**
    	 * Resets items to the back entry and then adds entries from dir. The empty tip is added
    	 * only when dir has no children.
    	 */
    	public void prepareDirList(File dir) {

    		if (FileExploreActivity.isDebug2) {
    			ULog.record(FileExploreActivity.TAG9 + "  prepareDirList", "执行了");
    		}

    		activity.items.clear();
    		activity.items.add(FileExploreActivity.backTip);

    		File[] subDirList = dir.listFiles();
    		if (subDirList != null && subDirList.length != 0) {
    			activity.dirImageCounts.clear();
    			for (File file : subDirList) {

    				int childCount = 0;

    				// Images that sit directly in the root are skipped, so the root lists folders
    				// only.
    				if (file != null && file.isFile() && FileExploreActivity.isValidImagePath(file.getPath())
    						&& !file.getParentFile().getAbsolutePath().endsWith(activity.comicRootPath)) {
    					activity.items.add(file);
    					//直接打开
    				}

    				// Every folder is listed, even when its count is zero. The count only decides
    				// whether the folder gets an entry in dirImageCounts.
    				if (file != null && file.isDirectory()) {
    					activity.items.add(file);
    					File[] possibleImages = file.listFiles();
    					if (possibleImages == null) {
    						possibleImages = new File[0];
    					}
    					//过滤jpg文件夹
    					if (file.getParentFile().getAbsolutePath().endsWith(activity.comicRootPath)) {
    						// Example: a root child holding three subfolders and two images counts
    						// 3, while the same folder deeper down counts 2.
    						childCount = 0;
    						//获取第二层目录，用户可能会在第一层目录复制很多子目录
    						for (File item : possibleImages) {
    							if (item != null && item.isDirectory()) {
    								childCount++;
    							}
    						}
    					}else{
    						childCount = 0;
    						for (File item : possibleImages) {
    							if (item != null && item.isFile()
    									&& FileExploreActivity.isValidImagePath(item.getPath())) { 
    								childCount++;
    							}
    						}
    					}
    				}

    				if (childCount != 0) {
    					activity.dirImageCounts.put(file.getPath(), childCount);
    					if (FileExploreActivity.isDebug2) {
    						ULog.record(FileExploreActivity.TAG9 + "--prepareDirList",
    								"" + file.getPath() + "---"
    										+ childCount);
    					}
    				} else {
    					if (FileExploreActivity.isDebug2) {
    						ULog.record(FileExploreActivity.TAG9 + "--prepareDirList",
    								"无效的文件夹:"
    										+ file.getPath() + "---"
    										+ childCount);
    					}
    				}
    			}
    		} else {
    			activity.items.add(FileExploreActivity.emptyTip);
    		}

    		if (activity.items != null && activity.items.size() > 0) {
    			Collections.sort(activity.items, new FileExploreActivity.SortByFileType(activity));
    		}
    	}

    }
}
