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
	 * Holds mixed rows: String tips (backTip, emptyTip) and File entries. Click handling and
	 * sorting tell them apart with instanceof.
	 */
	List<Object> items = new ArrayList<Object>();

	/**
	 * Keyed by path. At the root it counts subfolders, below the root it counts images. Folders
	 * with a zero count get no entry.
	 */
	HashMap<String, Integer> dirImageCounts = new HashMap<String, Integer>();

	File currentDir;
	
	/**
	 * Set by the listing task and copied into currentDir only when the listing is shown.
	 */
	File pendingDir;

	static String emptyTip = "没有任何漫画";

	static String backTip = "点击返回上一层目录";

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

		// Without an SD card the adapter and click listener are never set, so the list stays
		// empty.
		if(ContextUtil.isSDCardExists()){
			sdCardReady=true;
			comicRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "u17phone" + File.separator + "localcomic";
			tipView.setText(String.format(getString(R.string.tipComicLocalPath),
					comicRootPath));
			
			if (isDebug2) {
				ULog.record(TAG9 + "--onCreate", "" + comicRootPath);
			}
			
			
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
			// The first resume lists the root. Later resumes ask for currentDir again, which the
			// task skips rebuilding when rows already exist.
			if (currentDir == null) {
				File rootFile=new File(comicRootPath);
				if(!rootFile.exists()){
					rootFile.mkdirs();
				}
				FileExploreActivity$GetDirsOrFilesTask dirsTask=new FileExploreActivity$GetDirsOrFilesTask(this);
				dirsTask.execute(rootFile.getPath());
			}else{
				FileExploreActivity$GetDirsOrFilesTask dirsTask=new FileExploreActivity$GetDirsOrFilesTask(this);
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
			// On the back row, the root only shows a toast, while any other directory lists its
			// parent.
			if (text.equals(backTip)) {
				// The root is recognised by a suffix match on the absolute path.
				if(currentDir != null && currentDir.getAbsolutePath().endsWith(comicRootPath)){
					Toast.makeText(this, "已经是根目录了", 2000).show();
					return;
				}
				File parent2 = currentDir.getParentFile();
				FileExploreActivity$GetDirsOrFilesTask dirsTask=new FileExploreActivity$GetDirsOrFilesTask(this);
				dirsTask.execute(parent2.getPath());
				return;
			}
		} else if (obj instanceof File) {
			File file = (File) obj;
			// At the root only folders open. Below it, any File row, image or folder, is handed to
			// StartReadTask.
			if(currentDir != null && currentDir.getAbsolutePath().endsWith(comicRootPath)){
				if (file != null && file.isDirectory()) {
					FileExploreActivity$GetDirsOrFilesTask dirsTask=new FileExploreActivity$GetDirsOrFilesTask(this);
					dirsTask.execute(file.getPath());
				}
			}else{
				//直接打开
				FileExploreActivity$StartReadTask readTask=new FileExploreActivity$StartReadTask(this);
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
	 * Matches all-lowercase or all-uppercase extensions only, so ".Jpg" is rejected. Only the path
	 * suffix is checked.
	 */
	public static boolean isValidImagePath(String path) {
		return path.endsWith(".jpg") || path.endsWith(".jpeg")
				|| path.endsWith(".png") || path.endsWith(".JPG")
				|| path.endsWith(".JPEG") || path.endsWith(".PNG")
				|| path.endsWith(".bmp") || path.endsWith(".BMP")
				|| path.endsWith(".gif") || path.endsWith(".GIF");
	}
}
