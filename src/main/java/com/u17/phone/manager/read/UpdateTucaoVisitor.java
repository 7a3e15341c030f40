/*
 * Writes a list of tucao entries for one chapter image into the app's tucao storage and reports
 * whether the write succeeded. The VisitResult, code 1 or -1, is returned, and on success it is
 * also delivered through setResult.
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
import java.util.List;

public class UpdateTucaoVisitor extends BaseVisitor<VisitResult> {

    private int chapterId;
    private int imageId;
    private ArrayList<TucaoEntity> tucaos;
    private static String ERROR_MESSAGE = "文件未找到";
    
	public UpdateTucaoVisitor(int chapterId, int imageId,
			List<TucaoEntity> tucaos, Context context) {
		super(context);
		this.chapterId = chapterId;
		this.imageId = imageId;
		// Callers must pass an ArrayList, since any other List type throws ClassCastException
		// here; the list is kept by reference, not copied.
		this.tucaos = (ArrayList<TucaoEntity>) tucaos;
	}

	@Override
	protected VisitResult onVisitor() {
		TucaoStoregeTool storage = U17Comic.getInstance().getTucaoStorage();
		VisitResult visitResult = new VisitResult();
		try {
			// Either IOException, FileNotFoundException included, gives code -1 with
			// ERROR_MESSAGE, and nothing is passed to setResult.
			storage.put(chapterId, imageId, tucaos);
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
		// The result delivered is the VisitResult itself, carrying code 1 and no payload.
		setResult(visitResult);
		sendCompleteMsg();
		return visitResult;
	}
}
