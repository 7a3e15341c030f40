/*
 * Reads the stored tucao entries for one image of one chapter from the app's tucao storage and
 * delivers them, or reports a file error. The same outcome is also returned as a VisitResult with
 * code 1 or -1.
 */
package com.u17.phone.manager.read;

import android.content.Context;

import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.manager.downLoad.TucaoStoregeTool;
import com.u17.loader.entitys.TucaoEntity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class GetLocalTucaoVisitor extends BaseVisitor<ArrayList<TucaoEntity>> {

    private int chapterId;
    private int imageId;
    /**
     * Shared by both failure cases below.
     */
    private static String ERROR_MESSAGE = "文件未找到";
	public GetLocalTucaoVisitor(int chapterId, int imageId, Context context) {
		super(context);
		this.chapterId = chapterId;
		this.imageId = imageId;
	}
	

	@Override
	protected VisitResult onVisitor() {
		TucaoStoregeTool storage = U17Comic.getInstance().getTucaoStorage();
		VisitResult visitResult = new VisitResult();
		ArrayList<TucaoEntity> result = null;
		try {
			// Whatever storage.get returns is cast to ArrayList<TucaoEntity>, so it must be that
			// type; a null is passed on as a successful result.
			result = (ArrayList<TucaoEntity>) storage.get(chapterId, imageId);
		} catch (FileNotFoundException e) {
			visitResult.setCode(-1);
			visitResult.setMessage(ERROR_MESSAGE);
			sendErrorMsg(-1, ERROR_MESSAGE);
			return visitResult;
		} catch (IOException e) {
			visitResult.setCode(-1);
			visitResult.setMessage(ERROR_MESSAGE);
			sendErrorMsg(-1, ERROR_MESSAGE);
			return visitResult;
		}
		visitResult.setCode(1);
		visitResult.setResult(result);
		setResult(result);
        sendCompleteMsg();
        return visitResult;
	}

}
