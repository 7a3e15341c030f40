/*
 * Reads and writes one comic's read record through ReadRecordItemDao. setSelect fetches the row by
 * the model's id, and setUpdateReadRecord inserts a first record or overwrites an existing one
 * only when the reader has moved forward.
 */
package com.u17.comic.visit;

import com.u17.comic.dao.ReadRecordItemDao;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.phone.model.Chapter;
import com.u17.core.ULog;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.List;

/**
 * 阅读历史记录数据库访问类
 */
public class ReadRecordItemVisitor extends BaseNormalDaoVisitor<ReadRecordItemDao> {

    public final static String TAG = "ReadRecordItemVisitor";

    /**
     * Chapter order for the forward check; set only by setUpdateReadRecord, which must supply it
     * whenever a stored chapter might differ.
     */
    private List<Chapter> chapters = null;

    /**
     * 设置更新阅读记录
     */
    public void setUpdateReadRecord(ReadRecordItem readRecordItem, List<Chapter> chapters) {
        setOpType("update_read_record");
        setModel(readRecordItem);
        this.chapters = chapters;
    }

    /**
     * 查询一部漫画的阅读记录（按漫画id），结果为ReadRecordItem，没有记录时为null
     */
    public void setSelect(ReadRecordItem readRecordItem) {
        setOpType("select_read_record");
        setModel(readRecordItem);
    }

    @Override
    protected VisitResult onVisitor(String opType) {
        VisitResult resultMessage = null;
        if (opType.equals("update_read_record")) {
            // Code 1 is preset, so a first insert or an accepted update succeeds without a result
            // being set.
            resultMessage = new VisitResult();
            resultMessage.setCode(1);
            resultMessage.setTag(getTag());
            ReadRecordItem recordItem = (ReadRecordItem) getModel();
            ReadRecordItem item = dao.get(recordItem.getId().toString());
            if (item == null) {
                dao.insert(recordItem);//没有记录，则插入
            } else {
                boolean isUpdate = false;//判断是否需要更新阅读记录
                // Same forward rule as the reading history: in the chapter list, the stored
                // chapter appearing before the new one allows the update, while the new one first
                // or neither found does not. Within one chapter a larger image position is
                // required.
                if (!recordItem.getChapterId().equals(item.getChapterId())) {
                    for (Chapter ch : chapters) {
                        if (ch.getChapterId() == item.getChapterId().intValue()) {
                            isUpdate = true;
                            break;
                        } else if (ch.getChapterId() == recordItem.getChapterId().intValue()) {
                            isUpdate = false;
                            break;
                        }
                    }
                } else {
                    if (recordItem.getImagePosition().intValue() - item.getImagePosition().intValue() > 0) {
                        isUpdate = true;
                    }
                }

                if (isUpdate) {
                    dao.update(recordItem);
                    ULog.d(TAG, "更新阅读记录成功");
                } else {
                    resultMessage = sendErrorMsg(-1, "不需要更新记录");
                }
            }
        }
        // A separate if rather than else-if; the two op strings differ, so only one branch runs.
        if (opType.equals("select_read_record")) {
            resultMessage = new VisitResult();
            resultMessage.setCode(1);
            resultMessage.setTag(getTag());
            resultMessage.setResult(dao.get(((ReadRecordItem) getModel()).getId().toString()));
        }
        return resultMessage;
    }

}
