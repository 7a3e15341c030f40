/*
 * JSON network visitor that also carries a list of ReadLog entries; clearLogData sets the list to
 * null, so getLogData can return null afterwards.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.phone.model.ReadLog;

import java.util.ArrayList;
import java.util.List;

public class ImageLogLoaderVisitor extends JsonVisitor{

	private List<ReadLog> logData = new ArrayList<ReadLog>();

	public ImageLogLoaderVisitor(Context context) {
		super(context);
	}

	public List<ReadLog> getLogData() {
		return logData;
	}

	public void setLogData(List<ReadLog> logData) {
		this.logData = logData;
	}
	
	public void clearLogData(){
		logData = null;
	}
}
