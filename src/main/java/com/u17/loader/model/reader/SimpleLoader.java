/*
 * Serves a fixed set of eleven sample image cells to the reader without any chapter lookup. Each
 * cell is a SimpleReaderCellInfo with a fixed 800 by 1131 size, zero offsets and a 1-based index.
 * The static block copies the array into a shared list, and load hands that list straight to the
 * listener.
 */
package com.u17.loader.model.reader;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleLoader implements IReaderCellInfoLoader
{
    private static final int CELL_WIDTH = 800,CELL_HEIGHT = 1131;
    /**
     * Minimal image cell whose load state is not stored: setLoadState discards its value and
     * getLoadState always reports -1.
     */
    static class SimpleReaderCellInfo extends ReaderCellImageBase{
        private String url = null;
        private int index = 0;
        SimpleReaderCellInfo(String url,int index){
            this.url = url;
            this.index = index;
        }

        @Override
        public CellType getCellType() {
            return CellType.Image;
        }

        @Override
        public int getWidth() {
            return CELL_WIDTH;
        }

        @Override
        public int getHeight() {
            return CELL_HEIGHT;
        }

        @Override
        public String getImageUrl() {
            return url;
        }

        @Override
        public int getOffsetX() {
            return 0;
        }

        @Override
        public int getOffsetY() {
            return 0;
        }

        @Override
        public void setLoadState(int state) {
        }

        @Override
        public int getLoadState() {
            return -1;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public int getCount() {
            // Reads the outer array, so every cell reports a count of 11. It runs only after class
            // setup, when the array is already built.
            return sampleInfos.length;
        }
    }
    /**
     * Shared by every SimpleLoader instance and every load call, so each listener receives the
     * same list object.
     */
    private static ArrayList<ReaderCellImageBase> cells = new ArrayList<>();
    private static final SimpleReaderCellInfo[] sampleInfos = {

            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572506_a96ay59A9apA.70c10_50.jpg",1),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572506_k8H66I65QI8Z.cc697_50.jpg",2),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572503_5B0f8804fEwL.9c377_50.jpg",3),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572503_7Sx38wswS3ww.22f87_50.jpg",4),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572503_yBNZLqQlqBmb.b6d21_50.jpg",5),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572502_c6Km6p8qT9Zo.8e9ae_50.jpg",6),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572502_2AbuOU2yOaFo.b9289_50.jpg",7),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572499_f4XqqP4PQ2vD.91cbe_50.jpg",8),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572498_u0NZCN99nI0B.12275_50.jpg",9),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572498_FI7Iy3jYwHW4.7bfed_50.jpg",10),
            new SimpleReaderCellInfo("http://img4.cdn.example/15/09/99874/wp/10449554_1443572497_169jV9x9K34F.b6313_50.jpg",11),
    };

    static{
        // Runs after both static fields above are initialised, so the array is complete when
        // copied, and list order matches indices 1 to 11.
        Collections.addAll(cells,sampleInfos);
    }

    @Override
    public void load(IOnReaderCellLoadCompleteListener listener) {
        // Completes synchronously on the caller's thread, with null as the first argument and the
        // static cell list as the second.
        listener.onChaptersLoaded(null,cells);
    }


    @Override
    public long getComicId() {
        return -1;
    }
}
