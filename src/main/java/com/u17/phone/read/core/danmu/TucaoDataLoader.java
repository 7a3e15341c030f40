/*
 * Feeds a renderer with tucao entries, one page of 16 at a time. Entry lists are cached per
 * sourceIndex. The first list cached after construction or switchCategory becomes current and
 * fixes the page count. nextPage and previousPage keep the page index in range and push that page
 * with setPageDataChanged. The renderer's reload callback pushes the page at the index and then
 * advances the index. Every path returns early or null without a current helper, so data must be
 * cached before paging.
 */
package com.u17.phone.read.core.danmu;

import android.content.Context;

import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.TucaoEntity;

import java.util.ArrayList;
import java.util.List;

public class TucaoDataLoader {

    //每页的条目数
    private static final int PAGE_SIZE = 16;
    /**
     * 页面片段缓存,通过sourceIndex对各个数据集进行管理
     */
    private List<ImageTucaoHelper> cachedHelpers;

    private Context context;

    /**
     * 当前加载完成图片的上下边界
     */
    private int upperBound;

    private int lowerBound;


    private static final int CACHE_LIMIT = 200;

    /**
     * 当前数据集
     */
    private ImageTucaoHelper currentHelper;


    private int category;

    /**
     * Number of pages in the current list, rounded up; it stays 0 until a list is cached.
     */
    private int pageCount = 0;

    /**
     * Used both as the page that the next reload sends and as the page shown by nextPage and
     * previousPage.
     */
    private int pageIndex = 0;


    private TucaoRenderer renderer;


    public TucaoDataLoader(Context context, TucaoRenderer renderer) {
        cachedHelpers = new ArrayList<>();
        this.context = context;
        this.renderer = renderer;
        // Each reload sends the page at pageIndex and then advances it.
        renderer.setOnReloadListerner(new TucaoRenderer.OnReloadListener() {
            @Override
            public void onReload(boolean forward) {
                if (currentHelper != null && !DataTypeUtils.isEmpty(currentHelper.getTucaoList())) {
                    List<TucaoEntity> pageData = new ArrayList<>();
                    int totalCount = currentHelper.getTucaoList().size();
                    int startPosition = pageIndex * PAGE_SIZE;
                    // For example, with 40 entries at pageIndex 2 the start is 32, and 32 + 16 is
                    // past 40, so entries 32 to 39 are sent and pageIndex becomes 3. The next
                    // reload starts at 48 and returns without sending. A start equal to the size,
                    // such as 32 entries at pageIndex 2, sends an empty page.
                    if (startPosition > totalCount) {
                        return;
                    } else {
                        //如果宗条目数大于开始位置加上分页数目则需要判断分页的条数
                        if (startPosition + PAGE_SIZE > totalCount) {
                            pageData.addAll(currentHelper.getTucaoList().subList(startPosition, totalCount));
                        } else {
                            pageData.addAll(currentHelper.getTucaoList().subList(startPosition, startPosition + PAGE_SIZE));
                        }
                    }
                    pageIndex = pageIndex + 1;
                    TucaoDataLoader.this.renderer.setPlayData(pageData);
                }
            }
        });
    }

    /**
     * Three fixed lists, chosen by sourceIndex in loadSampleData. They hold 21, 40 and 19 strings,
     * that is 2, 3 and 2 pages of 16.
     */
    private String[][] sampleData = new String[][]{
            {
                    "吉林" //吉林
                    , "云南"//云南
                    , "福建" //福建
                    , "山西" //山西
                    , "新疆"//新疆
                    , "陕西"  //陕西
                    , "湖南" //湖南
                    , "吉林" //吉林
                    , "云南"//云南
                    , "福建" //福建
                    , "山西" //山西
                    , "新疆"//新疆
                    , "陕西"  //陕西
                    , "湖南" //湖南
                    , "吉林" //吉林
                    , "云南"//云南
                    , "福建" //福建
                    , "山西" //山西
                    , "新疆"//新疆
                    , "陕西"  //陕西
                    , "湖南" //湖南

            },
            {
                    "11111"
                    , "22222"
                    , "33333"
                    , "44444"
                    , "55555"
                    , "66666"
                    , "77777"
                    , "88888"
                    , "99999"
                    , "000000"
                    , "11111"
                    , "22222"
                    , "33333"
                    , "44444"
                    , "55555"
                    , "66666"
                    , "77777"
                    , "88888"
                    , "99999"
                    , "000000"
                    , "云南"

                    , "福建"
                    , "山西"
                    , "新疆"
                    , "陕西"
                    , "湖南"
                    , "吉林"
                    , "云南"
                    , "福建"
                    , "山西"
                    , "新疆"
                    , "陕西"
                    , "湖南"
                    , "吉林"
                    , "云南"
                    , "福建"
                    , "山西"
                    , "新疆"
                    , "陕西"
                    , "湖南"

            },
            {

                    "aaaaa"
                    , "bbbb"
                    , "cccc"
                    , "dddd"
                    , "eeee"
                    , "ffff"
                    , "ggggg"
                    , "hhhhh"
                    , "iiiiii"
                    , "jjjjj"
                    , "kkkkk"
                    , "lllll"
                    , "MMMMM"
                    , "NNNNN"
                    , "OOOOO"
                    , "PPPPPP"
                    , "QQQQQ"
                    , "RRRRRR"
                    , "SSSSS"

            }
    };


    /**
     * 加载数据
     *
     * @param sourceIndex
     */
    public void loadSampleData(int sourceIndex) {
        //查看当前数据缓存,如果大于3个,则从队首删除一个
        List<TucaoEntity> entities = buildEntities(sampleData[sourceIndex]);
        // sourceIndex must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException
        // when the array is indexed.
        cacheEntities(sourceIndex, entities);
    }

    /**
     * 缓存数据
     *
     * @param sourceIndex
     * @param entities
     */
    private void cacheEntities(int sourceIndex, List<TucaoEntity> entities) {
        // Eviction runs before the lookup, so at most four helpers remain afterwards. If the
        // oldest helper is the one being reloaded, it is dropped and a new helper is appended.
        if (cachedHelpers.size() > 3) {
            cachedHelpers.remove(0);
        }
        ImageTucaoHelper tempHelper = findHelper(sourceIndex);
        if (tempHelper != null) {
            tempHelper.setTucaoList(entities);
        } else {
            tempHelper = new ImageTucaoHelper();
            tempHelper.setSourceIndex(sourceIndex);
            tempHelper.setTucaoList(entities);
            cachedHelpers.add(tempHelper);
        }
        // Only a list cached while no helper is current becomes current; loads for other sources
        // are cached but not paged until switchCategory clears it.
        if (currentHelper == null) {
            currentHelper = findHelper(sourceIndex);
            int total = currentHelper.getTucaoList().size();
            // Ceiling division: 21 entries give 1 + 1 = 2 pages, 32 entries give exactly 2, and an
            // empty list gives 0.
            if (total % PAGE_SIZE == 0) {
                pageCount = total / PAGE_SIZE;
            } else {
                pageCount = total / PAGE_SIZE + 1;
            }
        }
    }

    /**
     * Resets paging and the current helper and clears the renderer, so the next cached list
     * becomes current; cached helpers are kept.
     */
    public void switchCategory(int category) {
        this.category = category;
        pageCount = 0;
        pageIndex = 0;
        currentHelper = null;
        renderer.reset();
    }


    private ImageTucaoHelper findHelper(int sourceIndex) {
        ImageTucaoHelper tempHelper = null;
        if (!DataTypeUtils.isEmpty(cachedHelpers)) {
            for (ImageTucaoHelper helper : cachedHelpers) {
                if (helper.getSourceIndex() == sourceIndex) {
                    tempHelper = helper;
                    break;
                }
            }
        }
        return tempHelper;
    }

    //展示的是下一页
    public void nextPage() {
        // For example, with 3 pages at index 2 the index becomes 3, is put back to 2 and nothing
        // is sent; with 0 pages it stays at 0.
        pageIndex = pageIndex + 1;
        if (pageIndex > pageCount - 1) {
            pageIndex = Math.max(0, pageCount - 1);
            return;
        } else {
            List<TucaoEntity> pageData = getPageData(pageIndex);
            renderer.setPageDataChanged(pageData);
        }
    }

    //展示前一页
    public void previousPage() {
        // Below 0 the index is held at 0 and nothing is sent, so page 0 is not resent.
        pageIndex = pageIndex - 1;
        if (pageIndex < 0) {
            pageIndex = 0;
            return;
        } else {
            List<TucaoEntity> pageData = getPageData(pageIndex);
            renderer.setPageDataChanged(pageData);
        }
    }

    /**
     * 根据当前页数和页大小获取数据
     *
     * @param pageIndex
     * @return
     */
    private List<TucaoEntity> getPageData(int pageIndex) {
        // Returns null with no current helper, with an empty list, or for a start past the end; a
        // start equal to the size gives an empty page.
        if (currentHelper != null && !DataTypeUtils.isEmpty(currentHelper.getTucaoList())) {
            int totalCount = currentHelper.getTucaoList().size();
            List<TucaoEntity> pageData = new ArrayList<>();
            int startPosition = pageIndex * PAGE_SIZE;
            if (startPosition > totalCount) {
                return null;
            } else {
                //如果宗条目数大于开始位置加上分页数目则需要判断分页的条数
                if (startPosition + PAGE_SIZE > totalCount) {
                    pageData.addAll(currentHelper.getTucaoList().subList(startPosition, totalCount));
                } else {
                    pageData.addAll(currentHelper.getTucaoList().subList(startPosition, startPosition + PAGE_SIZE));
                }

            }
            return pageData;
        }
        return null;
    }


    /**
     * 构建弹幕实体
     *
     * @param strings
     * @return
     */
    private List<TucaoEntity> buildEntities(String[] strings) {
        // Ids run from 0 in array order, so equal strings still get distinct ids.
        List<TucaoEntity> list = new ArrayList<>();
        int value = 0;
        for (String s : strings) {
            TucaoEntity entity = new TucaoEntity();
            entity.setId(value);
            entity.setContent(s);
            list.add(entity);
            value++;
        }
        return list;
    }


}
