/*
 * Runs checks in the background and, when no network is available, does nothing and stops itself.
 * An intent carrying the upload action scans the analytics upload folder for finished hourly
 * record files whose first line is the MD5 of the package name, and hands each file's remaining
 * lines, wrapped in brackets, to AnalyticUploader keyed by file name. Any other start loads
 * favorite ids and last update times on a background task and sends them through
 * AccountApi.checkFavoriteUpdates. The same start also refreshes daily data and schedules an
 * hourly alarm that restarts this service with the upload action. FavoriteUpdateCountTask stores a
 * list of updated favorites, counts the distinct comic ids and sets the shared comicName field,
 * which showUpdateNotification then puts into the notification text.
 */
package com.u17.phone.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.u17.comic.phone.R;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.utils.MD5;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.db.dao.FavoriteListItemDao;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.ui.FirstActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUpdateService extends Service {

    private static final String TAG = "CheckUpdateService";
    /**
     * Written on the worker thread in countUpdatedFavorites from the first updated item, then read
     * by showUpdateNotification on the main thread after onPostExecute; it keeps its old value if
     * the lookup throws.
     */
    private String comicName;

    /**
     * Set on the alarm intent in scheduleUploadAlarm; onStart routes intents carrying it to the
     * upload scan instead of the favorites check.
     */
    private static final String UPLOAD_ACTION = "com.u17.phone.service.uploadmta";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!ContextUtil.isNetWorking(this)) {
            this.stopSelf();
        } else if (intent != null){
            String action = intent.getAction();
            // Intents with any other action, or no action, take the favorites branch below.
            if (!DataTypeUtils.isEmpty(action) && action.equals(UPLOAD_ACTION)){
                String upLoadDir = ContextUtil.getSDPath().concat("/u17phone/analytic/upload");
                File uploadDir = new File(upLoadDir);
                if (uploadDir.exists()){
                    Map <String,String> map = scanUploadFiles(uploadDir);
                    // scanUploadFiles returns null when listFiles fails, and an empty map when no
                    // file qualifies.
                    if (map != null &&map.size()!=0){
                        for (String mapKey : map.keySet()){
                            String content = map.get(mapKey);
                            AnalyticUploader.getInstance(U17Comic.getInstance()).upload(mapKey,content);
                        }
                    }
                }
            }else{
                new FavoriteIdsTask().execute();
                refreshUpdateStatus();
                scheduleUploadAlarm();
            }
        }
    }


    /**
     * Builds a map from file name to an array-style string, reading only whole-name pattern
     * matches that are not stamped with the current hour.
     */
    private HashMap<String,String> scanUploadFiles(File folder){
        HashMap<String,String> map = null;
    	String timeStr = DataTypeUtils.getTimeYMDH(System.currentTimeMillis());
    	
        File files[] = folder.listFiles();
        if (files != null) {
            map = new HashMap<String,String>();
            for (File f : files) {
            	// The name must be "ts", a four-digit year, a two-digit month 00-12, a day 00-31
            	// and an hour 00-23 joined by dashes, then "te_", one of uv, pv or click, and
            	// "_recoder_file"; matches() requires the whole name to fit.
            	Pattern p = Pattern.compile("(ts)(\\d{4})-(0\\d{1}|1[0-2])-(0\\d{1}|[12]\\d{1}|3[01])-(0\\d{1}|1\\d{1}|2[0-3])te_(uv|pv|click)_recoder_file");
            	Matcher m = p.matcher(f.getName());
            	
                if (f.isFile() && m.matches()){
                    // files of the current hour are still being written
                    boolean isCurHour = f.getName().contains(timeStr);
                    
                    if (!isCurHour) {
                    	try{
                    		String content = "";
                        	String packetName = "";
                        	FileReader fr = new FileReader(f);
                        	BufferedReader br = new BufferedReader(fr);
                        	String line = "";
                        	StringBuilder context = new StringBuilder("");
                        	int linec=0;
                        	// If the first line is not the signature, the loop breaks before
                        	// anything is appended, so the file contributes nothing to the map.
                        	while ((line = br.readLine()) != null) {
                        	    // the first line must hold the MD5 of the package name
                        	    if (++linec == 1){
                        	        packetName = line;
                        	        String signatureStr = MD5.getMD5(U17Comic.getInstance().getPackageName());
                                    if (packetName.equals(signatureStr)){
                                        continue;
                                    }else{
                                        break;
                                    }
                        	    }
                        	    // Lines are joined with no separator, so any delimiter must
                        	    // already be part of each line.
                        	    context.append(line);
                        	}
                        	br.close();  
                        	// Only files with at least one line after a valid signature line are
                        	// added.
                        	if (context.length() >0){
                        	    // The last character is replaced by ']' and '[' is put in front,
                        	    // so lines "{a}," and "{b}," become "[{a},{b}]".
                        	    context.deleteCharAt(context.length()-1).append(']');
                        	    context.insert(0, '[');
                        	    content = context.toString();
                        	    map.put(f.getName(), content);
                        	}
                        }catch(Exception e){}
                    }
                }
            }
        }
        return map;
    }

    /**
     * Cancels any matching pending intent before re-registering, so repeated starts keep a single
     * repeating alarm; the first firing is immediate and later ones come hourly, waking the
     * device.
     */
    private void scheduleUploadAlarm() {
        PendingIntent pi;
        Intent intent = new Intent(U17Comic.getInstance(), CheckUpdateService.class);
        intent.setAction(UPLOAD_ACTION);
        pi = PendingIntent.getService(U17Comic.getInstance(), 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) U17Comic.getInstance().getSystemService(U17Comic.getInstance().ALARM_SERVICE);
        am.cancel(pi);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, AlarmManager.INTERVAL_HOUR, pi);
    }

    private void uploadAnalytics(String favoriteInfo) {
        // Sends the favorite string built by FavoriteIdsTask to the server, with an UploadCallback
        // bound to this service.
        AccountApi.checkFavoriteUpdates(new UploadCallback(this), this, favoriteInfo);
    }

    private void showUpdateNotification(int totalUpdateCount) {
    	// Counts below 1 return without notifying.
    	if(totalUpdateCount<1){
    		return;
    	}
        String updateCountText = null;
        // One update names the comic; more updates name the first and give the total, so a count
        // of 3 reads "收藏的《name》等3本漫画更新啦！".
        if (totalUpdateCount == 1) {
            updateCountText = "收藏的《" + comicName + "》更新啦！";
        } else {
            updateCountText = "收藏的《" + comicName + "》等" + totalUpdateCount + "本漫画更新啦！";
        }
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(ns);
        Intent intent = new Intent(this, FirstActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("update_from_service", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fixed request code of 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // refreshes its extras; notify id 0 replaces any earlier update notification.
        PendingIntent pintent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.umeng_push_notification_default_large_icon, updateCountText, System.currentTimeMillis());
        notification.setLatestEventInfo(this, "有漫画更新啦o(≧v≦)o~~", updateCountText, pintent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifyManager.notify(0, notification);
        // Persists the count and flag, then broadcasts action_update_comic with the count so
        // listening UI can react before the service stops.
        AppSettings.getInstance().setUpdateComicCount(totalUpdateCount);
        AppSettings.getInstance().setHasComicUpdate(true);
        
        Intent comicIntent = new Intent("action_update_comic");
        comicIntent.putExtra("action_update_comic_count", totalUpdateCount);
        sendBroadcast(comicIntent);
        this.stopSelf();
    }

    /**
     * Calls refreshData(false) only when a user is signed in and the stored last refresh day
     * differs from today's month-day string.
     */
    public static void refreshUpdateStatus() {
        U17Comic app = U17Comic.getInstance();
        if (U17Comic.getCurrentUser() != null) {
            String todayIs = DataTypeUtils.getTimeMMDD(System.currentTimeMillis());
            String todayLast = AppSettings.getInstance().getLastRefreshDay();
            if (!todayIs.equals(todayLast)) {
                app.refreshData(false);
            }
        }
    }

    /**
     * Reads the favorites off the main thread and passes the built string to onFavoriteIdsLoaded
     * on the main thread.
     */
    class FavoriteIdsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return fetchFavoriteIds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onFavoriteIdsLoaded(result);
        }

        /**
         * Returns null when there are no favorites; if the DAO throws, whatever was built so far
         * is returned, which is an empty string when nothing was appended.
         */
        protected String fetchFavoriteIds(Void... params) {
            StringBuilder builder = new StringBuilder();
            try {
                List<FavoriteListItem> favoriteListItems = new FavoriteListItemDao().getList();
                if (favoriteListItems == null || favoriteListItems.size() == 0) {
                    return null;
                }
                for (FavoriteListItem favoriteItem : favoriteListItems) {
                    builder.append(favoriteItem.getId()).append('|').append(favoriteItem.getLastUpdateTime()).append("||");
                }
                // Removes the trailing "||", so ids 5 and 9 with times 100 and 200 give
                // "5|100||9|200".
                builder.delete(builder.length() - 2, builder.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder.toString();
        }

        protected void onFavoriteIdsLoaded(String favoriteIds) {
            super.onPostExecute(favoriteIds);
            // A null or empty result means nothing to check, so the service stops here.
            if (TextUtils.isEmpty(favoriteIds)) {
                CheckUpdateService.this.stopSelf();
            } else {
                uploadAnalytics(favoriteIds);
            }
        }
    }

    /**
     * Takes a list of updated favorites, saves it, and turns it into an update count for the
     * notification.
     */
    class FavoriteUpdateCountTask extends AsyncTask<ArrayList<FavoriteListItem>, Void, Integer> {
        @Override
        protected Integer doInBackground(ArrayList<FavoriteListItem>... params) {
            return countUpdatedFavorites(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyUpdateCount(result);
        }

        protected Integer countUpdatedFavorites(ArrayList<FavoriteListItem>... params) {
            int count;
            // A null or empty list yields 0, which showUpdateNotification ignores.
            if (DataTypeUtils.isEmpty(params[0])) {
                count = 0;
            } else {
                FavoriteListItemDao mFavoriteListItemDao = new FavoriteListItemDao();
                // The updated items are written to the database before counting.
                mFavoriteListItemDao.update(params[0]);
                // Counts distinct ids only, so items with ids 3, 3 and 7 give a count of 2.
                List<Integer> updateComicIds = new ArrayList<Integer>();
                for (FavoriteListItem item : params[0]) {
                    Integer comicId = item.getId();
                    if (!updateComicIds.contains(comicId)) {
                        updateComicIds.add(comicId);
                    }
                }
                try {
					// Looks up the stored name for the first item's id; a missing row or any other
					// exception leaves comicName unchanged.
					comicName = mFavoriteListItemDao.get(String.valueOf(params[0].get(0).getId())).getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
                count = updateComicIds.size();
            }
            return count;
        }

        /**
         * Runs on the main thread and hands the count to showUpdateNotification.
         */
        protected void applyUpdateCount(Integer currentUpdateCount) {
            super.onPostExecute(currentUpdateCount);
            showUpdateNotification(currentUpdateCount);
        }
    }
}
