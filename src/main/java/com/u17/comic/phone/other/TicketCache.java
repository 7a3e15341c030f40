/*
 * Keeps a per-comic ticket count cache as a single string, held in memory and also in ticket.txt
 * under the app's files directory. The string is "timeCache=<time>\n" followed by records of the
 * form "c<id>a<count>" joined without a separator, for example c12a30c7a5. The singleton loads the
 * file once when it is created. saveTimeCache replaces the whole content, appendTickets adds
 * records for comics not yet present, and saveTicket adds to the count of an existing record; each
 * then writes the full string back. getTicket and isNotCached read only the in-memory copy.
 */
package com.u17.comic.phone.other;

import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketCache {

    /**
     * Created lazily without synchronization; the first getInstance call reads the file on the
     * calling thread.
     */
    private static TicketCache instance;

    public static TicketCache getInstance(){
        if(instance==null){
            instance=new TicketCache();
        }
        return instance;
    }

    /**
     * Path of the cache directory; the data itself lives in ticket.txt inside it.
     */
    private String cachePath;

    /**
     * In-memory copy of the file text; it stays null when no file existed at startup and
     * saveTimeCache has not yet run.
     */
    private String cacheContent;

    private TicketCache(){
        cachePath= AppConfig.getInstance().getFilesDirPath()+ AppConfig.TICKET_CACHE_DIR;
        File cacheFile=getCacheFile();
        // With no directory or no file, cacheContent stays null, so saveTicket and appendTickets
        // do nothing until saveTimeCache writes a first version.
        if(cacheFile.exists()){
            File ticketFile=getTicketFile(cacheFile);
            if(ticketFile.exists()){
                cacheContent= ImageFileUtils.readFileToString(ticketFile);
            }
        }
    }

    /**
     * 当用户点击月票或者周票时，对月票进行缓存
     * 保存规则：
     * 1.如果该漫画在本地记录缓存中已经存在：累加操作
     * 2.如果该漫画在本地没有缓存记录：不缓存
     * @param comicId  漫画ID
     * @param ticketCount   要增加的票数
     */
    public void saveTicket(int comicId,int ticketCount){
        if(comicId<=0){
            return;
        }
        //如果该漫画在本地记录中已经存在，那么直接累加
        if(!TextUtils.isEmpty(cacheContent)&&cacheContent.contains("c"+comicId)){
            updateTicketCount(comicId,ticketCount);
        }else{
            return;
        }
        File cacheFile=getCacheFile();
        FileWriter writer=null;
        try{
            if(!cacheFile.exists()){
                // mkdir creates only the last directory level. If it or createNewFile fails, the
                // method returns and the updated count exists only in memory.
                if(!cacheFile.mkdir()){
                    return;
                }
            }
            File ticketFile=getTicketFile(cacheFile);
            if(!ticketFile.exists()){
                if(!ticketFile.createNewFile()){
                    return;
                }
            }
            // FileWriter truncates the file, so the full content replaces it instead of being
            // appended.
            writer=new FileWriter(ticketFile);
            writer.write(cacheContent);
        }catch (IOException ex){
            ex.printStackTrace();
        }finally {
            if(writer!=null){
                try{
                    writer.flush();
                    writer.close();
                }catch (IOException exx){
                    exx.printStackTrace();
                }
            }
        }
    }

    /**
     * 累加存储指定漫画的票数
     * @param comicId 漫画ID
     * @param ticketCount 要累加的票数
     */
    private void updateTicketCount(long comicId, int ticketCount) {
        // Matches one record such as c12a30; because the id must be followed by 'a', c12 does not
        // match c123a5.
        Pattern pattern=Pattern.compile("c"+comicId+"a[0-9]+");
        Matcher matcher=pattern.matcher(cacheContent);
        // Only the first matching record is updated; if none matches, the content is left
        // unchanged.
        if(matcher.find()){
            StringBuilder builder=new StringBuilder(cacheContent);
            int start=matcher.start();
            int end=matcher.end();
            String ticketStr=builder.substring(start,end);
            // Example: "c12a30".split("a") gives ["c12","30"], and with ticketCount 5 the record
            // becomes c12a35.
            String[] temp=ticketStr.split("a");
            int totalTicket=ticketCount;
            if(!CommonUtil.isEmptyStringArray(temp)&&temp.length>1){
                int oldTicket= DensityUtils.parseInt(temp[1]);
                totalTicket+=oldTicket;
            }
            cacheContent=builder.replace(start,end,"c"+comicId+"a"+totalTicket).toString();
        }
    }

    /**
     * 是否该漫画还没有缓存
     * @param id
     * @return  如果该漫画还没有缓存(即根据当前的id在cacheContent中找不到缓存记录了)，就返回true，否则返回false;
     */
    public boolean isNotCached(String id){
        // The raw id is searched for across the whole text, including the timeCache line, with no
        // "c" prefix added.
        if(TextUtils.isEmpty(cacheContent)){
            return true;
        }
        if(!cacheContent.contains(id)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用新的票务信息和缓存时间重写缓存记录
     * @param tickets   需要更新的票务信息
     * @param timeCache 当前缓存的时间
     */
    public void saveTimeCache(List<ComicTypeOfGeneralItem> tickets,String timeCache){
        // Unlike the other writers, this one runs even when cacheContent is empty, so it is what
        // creates the first cache.
        File cacheFile=getCacheFile();
        FileWriter writer=null;
        try{
            if(!cacheFile.exists()){
                if(!cacheFile.mkdir()){
                    return;
                }
            }

            File ticketFile=getTicketFile(cacheFile);
            if(!ticketFile.exists()){
                if(!ticketFile.createNewFile()){
                    return;
                }
            }
            // cacheContent is replaced only after the directory and file exist; if either creation
            // fails, memory and disk both keep the old version.
            writer=new FileWriter(ticketFile);
            // Example: time T with items (12, 30) and (7, 5) gives "timeCache=T\nc12a30c7a5".
            cacheContent="timeCache="+timeCache+"\n"+buildTicketString(tickets);
            writer.write(cacheContent);
        }catch (IOException ex){
            ex.printStackTrace();
        }finally {
            if(writer!=null){
                try{
                    writer.flush();
                    writer.close();
                }catch (IOException exx){
                    exx.printStackTrace();
                }
            }
        }
    }

    private String buildTicketString(List<ComicTypeOfGeneralItem> tickets){
        StringBuilder ticketStr=new StringBuilder();
        if(!CommonUtil.isEmptyList(tickets)){
            for(ComicTypeOfGeneralItem ticket:tickets){
                int id=ticket.getComicId();
                // Each record stores the item's week ticket count.
                int ticketCount=ticket.getWeek_ticket();
                ticketStr.append("c").append(id).append("a").append(ticketCount);
            }
        }
        return ticketStr.toString();
    }

    /**
     * Returns -1 when the content is empty, when the id text is absent, or when no c<id>a<digits>
     * record matches.
     */
    public int getTicket(long id){
        int ticket=-1;
        if(TextUtils.isEmpty(cacheContent)){
            return ticket;
        }
        // Quick check on the bare digits; it can also match the time line or another id, so the
        // regex below decides the result.
        if(!cacheContent.contains(String.valueOf(id))){
            return ticket;
        }
        Pattern pattern=Pattern.compile("c"+id+"a[0-9]+");
        Matcher matcher=pattern.matcher(cacheContent);
        if(matcher.find()){
            StringBuilder builder=new StringBuilder(cacheContent);
            int start=matcher.start();
            int end=matcher.end();
            String ticketStr=builder.substring(start,end);
            String[] temp=ticketStr.split("a");
            if(!CommonUtil.isEmptyStringArray(temp)&&temp.length>1){
                ticket=DensityUtils.parseInt(temp[1]);
            }
        }
        return ticket;
    }

    /**
     * 在已有的票务缓存记录之外，再追加一些
     * 如果该票务信息已经缓存了，就不会追加
     * @param tickets
     */
    public void appendTickets(List<ComicTypeOfGeneralItem> tickets) {
        // Appending needs an existing cache; with none, the method returns without writing and
        // leaves creation to saveTimeCache.
        if(TextUtils.isEmpty(cacheContent)||CommonUtil.isEmptyList(tickets)){
            return;
        }
        StringBuilder builder=new StringBuilder();
        for(ComicTypeOfGeneralItem item:tickets){
            // Only the old content is checked, so the same comic listed twice in tickets is
            // appended twice.
            if(!cacheContent.contains("c"+item.getComicId())){
                builder.append("c").append(item.getComicId()).append("a");
                builder.append(item.getWeek_ticket());
            }
        }
        if(builder.length()>0){
            // Memory is extended before the file is touched, so if directory or file creation
            // fails, memory is left ahead of disk.
            cacheContent=cacheContent+builder.toString();
        }else{
            return;
        }
        File cacheFile=getCacheFile();
        FileWriter writer=null;
        try{
            if(!cacheFile.exists()){
                if(!cacheFile.mkdir()){
                    return;
                }
            }
            File ticketFile=getTicketFile(cacheFile);
            if(!ticketFile.exists()){
                if(!ticketFile.createNewFile()){
                    return;
                }
            }
            writer=new FileWriter(ticketFile);
            writer.write(cacheContent);
        }catch (IOException ex){
            ex.printStackTrace();
        }finally {
            if(writer!=null){
                try{
                    writer.flush();
                    writer.close();
                }catch (IOException exx){
                    exx.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the cache directory itself; getTicketFile resolves ticket.txt inside it.
     */
    private File getCacheFile(){
        return new File(cachePath);
    }

    private File getTicketFile(File cacheDir){
        return new File(cacheDir,"ticket.txt");
    }

}
