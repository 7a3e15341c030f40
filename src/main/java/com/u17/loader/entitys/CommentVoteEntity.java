/*
 * Describes the poll attached to a comment: option count, end time, status, total votes, the
 * chosen option ids as a string, and the option list. init reads the scalar fields and
 * deserializes optionList through the Gson context. It then marks each option whose id appears in
 * vote_option_str as selected. getIs_vote treats a non-empty vote_option_str as a cast vote, and
 * Parcel reading and writing share one fixed field order.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.loader.JsonFieldReader;
import com.u17.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票类型实体
 */
public class CommentVoteEntity implements Parcelable {
    private int optionTotal;
    private String end_time_str;
    private int status;
    private int voteTotal;
    private String vote_option_str;
    private ArrayList<CommentVoteOptionEntity> optionList;

    /**
     * The context comes from a Gson JsonDeserializer, so option entries are built by the adapters
     * that Gson instance uses for CommentVoteOptionEntity.
     */
    private void init(JsonObject jsonObject, JsonDeserializationContext context) {
        setOptionTotal(JsonFieldReader.getInt(jsonObject, "optionTotal"));
        setEnd_time_str(JsonFieldReader.getString(jsonObject, "end_time_str"));
        setStatus(JsonFieldReader.getInt(jsonObject, "status"));
        setVoteTotal(JsonFieldReader.getInt(jsonObject, "voteTotal"));
        String voteOptionStr = JsonFieldReader.getString(jsonObject, "vote_option_str");
        setVote_option_str(voteOptionStr);
        JsonElement optionListEle = jsonObject.get("optionList");
        // The TypeToken keeps the generic element type, so Gson builds CommentVoteOptionEntity
        // elements rather than maps. The result is assigned to ArrayList, which is Gson's default
        // List implementation.
        Type voteListType = new TypeToken<List<CommentVoteOptionEntity>>() {
        }.getType();
        if (optionListEle != null && optionListEle.isJsonArray()) {
            ArrayList<CommentVoteOptionEntity> commentVoteOptionEntities = context.deserialize(optionListEle, voteListType);
            if (!CommonUtil.isEmptyList(commentVoteOptionEntities)) {
                // A value without commas becomes a one-element array; for example "3,7" splits to
                // ["3","7"], while "5" stays ["5"].
                String[] voteOptions = new String[]{voteOptionStr};
                if (voteOptionStr.contains(",")) {
                    voteOptions = voteOptionStr.split(",");
                }
                for (CommentVoteOptionEntity commentVoteOptionEntity : commentVoteOptionEntities) {
                    for (String voteOption : voteOptions) {
                        // An option is selected if its id equals any chosen id, and break stops
                        // the scan at the first match. With vote_option_str "3,7", the options
                        // with ids 3 and 7 become selected and the others are left unchanged.
                        if (commentVoteOptionEntity.getOption_id() == DensityUtils.parseInt(voteOption)) {
                            commentVoteOptionEntity.setSelected(true);
                            break;
                        }
                    }
                }
            }
            // An empty deserialized list is still stored, and only the selection pass is skipped.
            // When optionList is missing or is not an array, the field stays null.
            setOptionList(commentVoteOptionEntities);
        }
    }

    public CommentVoteEntity() {

    }

    public CommentVoteEntity(JsonObject jsonObject, JsonDeserializationContext context) {
        init(jsonObject, context);
    }

    /**
     * Reads the ints first and then the strings, unlike the JSON order, and must stay in step with
     * writeToParcel.
     */
    protected CommentVoteEntity(Parcel in) {
        optionTotal = in.readInt();
        status = in.readInt();
        voteTotal = in.readInt();
        end_time_str = in.readString();
        vote_option_str = in.readString();
        optionList = in.createTypedArrayList(CommentVoteOptionEntity.CREATOR);
    }

    public static final Creator<CommentVoteEntity> CREATOR = new Creator<CommentVoteEntity>() {
        @Override
        public CommentVoteEntity createFromParcel(Parcel in) {
            return new CommentVoteEntity(in);
        }

        @Override
        public CommentVoteEntity[] newArray(int size) {
            return new CommentVoteEntity[size];
        }
    };

    public int getOptionTotal() {
        return optionTotal;
    }

    public void setOptionTotal(int optionTotal) {
        this.optionTotal = optionTotal;
    }


    /**
     * True when vote_option_str is neither null nor empty, which means at least one option id was
     * recorded.
     */
    public boolean getIs_vote() {
        return !TextUtils.isEmpty(vote_option_str);
    }

    public String getVote_option_str() {
        return vote_option_str;
    }

    public void setVote_option_str(String vote_option_str) {
        this.vote_option_str = vote_option_str;
    }

    public String getEnd_time_str() {
        return end_time_str;
    }

    public void setEnd_time_str(String end_time_str) {
        this.end_time_str = end_time_str;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVoteTotal() {
        return voteTotal;
    }

    public void setVoteTotal(int voteTotal) {
        this.voteTotal = voteTotal;
    }

    public ArrayList<CommentVoteOptionEntity> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<CommentVoteOptionEntity> optionList) {
        this.optionList = optionList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optionTotal);
        dest.writeInt(status);
        dest.writeInt(voteTotal);
        dest.writeString(end_time_str);
        dest.writeString(vote_option_str);
        dest.writeTypedList(optionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
