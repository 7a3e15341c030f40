/*
 * Splits an old-format comic record into two newer objects. The ComicStatic gets name, type,
 * thread, themes, update time, cover and an author built from avatar, user id and author name. The
 * ComicRealtime gets the ticket total and the auto-buy setting. server_time is not used here;
 * OReturnData hands it to each chapter conversion.
 */
package com.u17.loader.entitys.old;

import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.utils.DensityUtils;

import java.util.Arrays;

public class OComic {
    String comic_id;
    String user_id;

    String click_total;

    String name;
    int is_vip;
    OThread thread;
    String series_status;
    String ori;
    String type;
    String theme_ids;
    String last_update_time;
    String description;
    String cover;
    String avatar;
    String author_name;
    int total_ticket;
    String ticket_desc;
    int is_auto_buy;
    long server_time;

    public ComicStatic convertToComicStatic() {
        ComicStatic comicStatic = new ComicStatic();
        comicStatic.setName( name );
        comicStatic.setComicType( is_vip );
        // thread and theme_ids are dereferenced without checks, so both must be present in the
        // parsed data before this is called.
        comicStatic.setThreadId( thread.thread_id );
        comicStatic.setSeriesStatus( series_status );
        comicStatic.setOri( ori );
        // Splits on slashes, so "2/5/9" gives ["2","5","9"]. String.split drops trailing empty
        // pieces, and Arrays.asList returns a fixed-size list.
        comicStatic.setThemeIds( Arrays.asList( theme_ids.split( "/" ) ) );
        comicStatic.setType( type );
        comicStatic.setLastUpdateTime( DensityUtils.parseStringToLong( last_update_time ) );
        comicStatic.setComicId( DensityUtils.parseStringToInt( comic_id ) );
        comicStatic.setDescription( description );
        comicStatic.setCover( cover );

        final ComicStaticAuthor comicStaticAuthor = new ComicStaticAuthor();
        comicStaticAuthor.setAvatar( avatar );
        comicStaticAuthor.setId( user_id );
        comicStaticAuthor.setName( author_name );

        comicStatic.setComicStaticAuthor( comicStaticAuthor );
        comicStatic.setComicId( DensityUtils.parseStringToInt( comic_id ) );
        comicStatic.setTicket_desc( ticket_desc );

        return comicStatic;
    }

    public ComicRealtime convertToComicRealTime() {
        ComicRealtime comicRealtime = new ComicRealtime();
        comicRealtime.setTotalTicket( total_ticket );
        comicRealtime.setComicId( comic_id );
        comicRealtime.setIsAutoSubscription( is_auto_buy );
        return comicRealtime;
    }
}
