/*
 * Builds the boutique page data from a JSON object, taking each known key only when it is present
 * and has the expected shape, and leaving the rest unset. Float items and the banner and notice
 * lists are handed back to the Gson context. The modules array is flattened into one list of
 * divided items by CommonDividedListItem.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.CommonDividedListItem;
import com.u17.loader.entitys.FloatItemEntity;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BoutiqueReturnDataDeserializer implements JsonDeserializer<BoutiqueReturnData> {

    @Override
    public BoutiqueReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or a null context yields null rather than an empty result.
        if (json == null || context == null) {
            return null;
        }
        JsonObject jobject = json.getAsJsonObject();
        if (jobject == null) {
            return null;
        }
        BoutiqueReturnData boutiqueReturnData = new BoutiqueReturnData();
        Type floatItemsType = new TypeToken<FloatItemEntity>(){}.getType();
        JsonElement floatItems = jobject.get("floatItems");
        if(floatItems != null){
            boutiqueReturnData.setFloatItems((FloatItemEntity) context.deserialize(floatItems, floatItemsType));
        }
        JsonElement showPageName = jobject.get("showPageName");
        if(showPageName != null && !showPageName.isJsonNull()){
            boutiqueReturnData.setShowPageName(showPageName.getAsString());
        }
        Type listType = new TypeToken<List<AD>>() {
        }.getType();
        // galleryItems and textItems share one List<AD> type token, and each is read only when it
        // is a JSON array.
        JsonElement jbanner = jobject.get("galleryItems");
        if (jbanner != null && jbanner.isJsonArray()) {
            boutiqueReturnData.setBoutiqueGalleryItemList((List<AD>) context.deserialize(jbanner, listType));
        }
        JsonElement jnotice = jobject.get("textItems");
        if (jnotice != null && jnotice.isJsonArray()) {
            boutiqueReturnData.setBoutiqueNoticeItemList((List<AD>) context.deserialize(jnotice, listType));
        }
        // editTime is kept as text only when parseLongOrDefault turns it into a positive number.
        // When that call returns 0 or less, as for -5, the string "0" is stored instead. A missing
        // or non-primitive editTime leaves the field untouched.
        JsonElement editTime = jobject.get("editTime");
        if (editTime != null && editTime.isJsonPrimitive()) {
            String editTimeStr = editTime.getAsString();
            if (CommonUtil.parseLongOrDefault(editTimeStr, 0) > 0) {
                boutiqueReturnData.setEditTime(editTimeStr);
            } else {
                boutiqueReturnData.setEditTime("0");
            }
        }
        JsonElement jdefaultsearch = jobject.get("defaultSearch");
        if (jdefaultsearch != null && !jdefaultsearch.isJsonNull()) {
            boutiqueReturnData.setDefaultSearch(jdefaultsearch.getAsString());
        }
        JsonElement jmodules = jobject.get("modules");
        if(jmodules != null && jmodules.isJsonArray()){
            List<CommonDividedItem> list = new ArrayList<>();
            JsonArray jmoduleArray = jmodules.getAsJsonArray();
            if(jmoduleArray != null && jmoduleArray.size() > 0){
                int size = jmoduleArray.size();
                // The loop index is passed to the module parser, so it reflects the position in
                // the raw array even when non-object entries are skipped. Results from all modules
                // are appended in order, and empty or null results add nothing.
                for(int i = 0;i<size;i++){
                    JsonElement jmodule = jmoduleArray.get(i);
                    if(jmodule != null && jmodule.isJsonObject()){
                        List<CommonDividedItem> parseList = CommonDividedListItem.parseJsonIntoDividedList(jmodule,context,i);
                        if(parseList != null && !parseList.isEmpty()){
                            list.addAll(parseList);
                        }

                    }
                }
            }
            // Set whenever modules is an array, so an empty array gives an empty list instead of
            // leaving the field unset.
            boutiqueReturnData.setCommonDividedItemList(list);
        }
        return boutiqueReturnData;
    }
}
