/*
 * Holds one group of comments for a comic image: the comment list, the range of pages it covers
 * (startIndex to endIndex), its position among groups and a loaded flag. The mutating methods and
 * getPageItems are synchronized on the instance. getPageItems maps a page number to at most one
 * comment, and getCacheKey hashes the comic id, image id and group index into a lookup key.
 */
package com.u17.phone.read.core.tucao;

import com.u17.configs.CommonUtil;
import com.u17.utils.HashUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示吐槽的簇
 */
public class TucaoCluster {

    public String comicId = "";
    
    public String imageId = "";
    
    public String extra = "";
    
    public List<TucaoItem> items = new ArrayList<TucaoItem>();

    /**
     * -1 marks an unset range; reset puts both bounds back to -1.
     */
    public int startIndex = -1;
    
    public int endIndex = -1;

    /**
     * Part of the cache key, so groups of the same image get different keys.
     */
    public int clusterIndex = 0;
    
    /**
     * reset sets this back to false, and copyFrom leaves it unchanged.
     */
    public boolean loaded = false;



    /**
     * Page numbers are offset by startIndex, and page startIndex+1 takes element 0; e.g.
     * startIndex 3 and page 5 give startOfPage 2, start 1 and end 2, so element 1 is returned. At
     * most one element is returned, because end - start can be no more than 1.
     */
    public synchronized List<TucaoItem> getPageItems(int page) {
        int startOfPage = page - startIndex;
        int start = Math.max(0, startOfPage - 1);
        int end = Math.min(items.size(), startOfPage);
        List<TucaoItem> result = new ArrayList<TucaoItem>();
        // Pages at or before startIndex, or past the list, give end <= start; the check keeps
        // subList from throwing when end < start, and an equal pair yields an empty list.
        if (end >= start) {
            result.addAll(items.subList(start, end));
        }
        return result;
    }

    public synchronized void clearItems() {
        if (!CommonUtil.isEmptyList(items)) {
            items.clear();
        }
    }
    
    /**
     * comicId and extra are kept, so a reset group still belongs to the same comic.
     */
    public synchronized void reset() {
        clusterIndex = 0;
        if (!CommonUtil.isEmptyList(items)) {
            items.clear();
        }
        clusterIndex = 0;
        imageId = "";
        startIndex = -1;
        endIndex = -1;
        loaded = false;
    }
    
    
    /**
     * The items are replaced with the other group's entries rather than sharing its list; a null
     * argument leaves this group untouched.
     */
    public synchronized void copyFrom(TucaoCluster other) {
        if (other != null) {
            clusterIndex = other.clusterIndex;
            comicId = other.comicId;
            imageId = other.imageId;
            extra = other.extra;
            startIndex = other.startIndex;
            endIndex = other.endIndex;
            clusterIndex = other.clusterIndex;
            items.clear();
            this.items.addAll(other.items);
        }
    }
    
    public boolean hasItems() {
        return !CommonUtil.isEmptyList(items);
    }
    
    public int getItemCount() {
        if (CommonUtil.isEmptyList(items)) {
            return 0;
        }
        return items.size();
    }
    
    /**
     * With a divisor of 1 the result equals the item count; e.g. 3 items give 3 sub-pages.
     */
    public int getSubPageCount() {
        int size = items.size();
        return size % 1 == 0 ? size / 1 : size / 1 + 1;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("imageId:").append(imageId).append(",");
        builder.append("clusterIndex:").append(clusterIndex).append(",");
        builder.append("size:").append(getItemCount()).append(",");
        builder.append("subPageSize:").append(getSubPageCount()).append(",");
        builder.append("start:").append(startIndex).append(", ");
        builder.append("end:").append(endIndex);
        return builder.toString();
    }
    
    public String getCacheKey() {
        return buildCacheKey(comicId, imageId, extra, clusterIndex);
    }
    
    /**
     * Joins the prefix, comic id, image id and group index with colons, e.g.
     * "TUCAO_CLUSTER:12:a:0", and returns the HashUtil hash of that string.
     */
    public static final String buildCacheKey(String comicId, String imageId,
            String ex, int clusterIndex) {
        StringBuilder builder = new StringBuilder();
        builder = new StringBuilder();
        builder.append("TUCAO_CLUSTER:");
        builder.append(comicId).append(":");
        builder.append(imageId).append(":");
        builder.append(clusterIndex);
        return HashUtil.hash(builder.toString());
    }
}
