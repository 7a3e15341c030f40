/*
 * Caches one chapter's image list as bytes: the chapter id, then a count, then each Image's own
 * record.
 */
package com.u17.phone.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节详情：章节id与其图片列表，下载后以toByteArray存入缓存
 */
public class ChapterDetail extends BaseCacheable {

	private int chapterId;
	/**
	 * Starts as an empty list, but setImages accepts null, which writer treats as zero images.
	 */
	private List<Image> images = new ArrayList<Image>();

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	@Override
	public void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(chapterId);
		// Null images are written as a count of 0, so they read back as an empty list rather than
		// null.
		int size = images == null ? 0 : images.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			// Each Image serializes itself, so the Image record layout must stay in step with
			// Image's reader.
			images.get(i).writer(dos);
		}
	}

	@Override
	public void reader(DataInputStream dis) throws IOException {
		chapterId = dis.readInt();
		int size = dis.readInt();
		// The images are collected into a new list and assigned only once all have been read, so a
		// failure partway leaves the old images in place, though chapterId has already been
		// overwritten.
		ArrayList<Image> list = new ArrayList<Image>(size);
		for (int i = 0; i < size; i++) {
			Image image = new Image();
			image.reader(dis);
			list.add(image);
		}
		images = list;
	}
}
