/*
 * Converts one old-format chapter record into two newer shapes. The first is a static chapter with
 * name, size, times and type; the second is a realtime chapter with free, bought, view and read
 * state. OReturnData calls both, passing the comic's server time into the static conversion.
 */
package com.u17.loader.entitys.old;

import android.text.TextUtils;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.utils.DensityUtils;

public class OChapter {
    String chapter_id;
    String name;
    String image_total;
    String price;
    String type;
    String size;
    String release_time;
    String buyed;
    Long pass_time;
    int read_state;
    int is_free;
    int is_view;

    public ComicStaticChapter convertToComicStaticChapter( Long serverTime ) {
        ComicStaticChapter comicStaticChapter = new ComicStaticChapter();
        // A blank name becomes an empty string, a blank release time becomes "0" and a null
        // pass_time becomes 0, so none of these reach the static chapter as null.
        comicStaticChapter.setName( TextUtils.isEmpty( name )?"":name );
        comicStaticChapter.setImageTotal( DensityUtils.parseStringToInt( image_total ) );
        comicStaticChapter.setChapterId( chapter_id );
        comicStaticChapter.setSize( DensityUtils.parseStringToLong( size ) );
        comicStaticChapter.setPassTime( pass_time == null ? 0 : pass_time );
        comicStaticChapter.setReleaseTime( TextUtils.isEmpty( release_time )?"0":release_time );

        // A blank type leaves the static chapter's type unset. Type "3" is recomputed from the
        // times, and any other value is parsed as an int.
        if ( !TextUtils.isEmpty( type ) ) {
            if ( type.equals( "3" ) ) {
                // the later of pass time and release time decides the type
                long l = pass_time > DensityUtils.parseStringToLong( release_time ) ? pass_time : DensityUtils.parseStringToLong( release_time );
                // For example, pass_time 100 and release time "250" give l = 250. If
                // CommonUtil.isAtLeastWeekApart(250, serverTime) is true the chapter becomes type
                // 0; otherwise it stays 3.
                boolean isAtLeastWeekApart = CommonUtil.isAtLeastWeekApart( l , serverTime );
                if ( isAtLeastWeekApart ) {
                    comicStaticChapter.setType( 0 );
                }else{
                    comicStaticChapter.setType( 3 );
                }
            } else {
                comicStaticChapter.setType( DensityUtils.parseStringToInt( type ) );
            }
        }

        return comicStaticChapter;
    }

    public ComicRealtimeChapter convertToComicRealTimeChapter() {
        ComicRealtimeChapter comicRealtimeChapter = new ComicRealtimeChapter( DensityUtils.parseStringToInt( chapter_id ) );
        comicRealtimeChapter.setIsFree( is_free );
        comicRealtimeChapter.setBuyed( DensityUtils.parseStringToInt( buyed ) );
        comicRealtimeChapter.setIsView( is_view );
        comicRealtimeChapter.setReadState( read_state );
        // Every chapter converted here is flagged as downloaded, whatever its other state.
        comicRealtimeChapter.setDownloaded( true );
        return comicRealtimeChapter;
    }
}
