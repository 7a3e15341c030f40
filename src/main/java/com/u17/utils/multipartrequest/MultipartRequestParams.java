package com.u17.utils.multipartrequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

/**
 * This class is used to hold all the params associated with a MultipartRequest
 * 
 */
public class MultipartRequestParams {

	/** input stream hashmap (for data to be uploaded). */
	protected ConcurrentHashMap<String, FileWrapper> fileParams;
	/**
	 * String hashmap for normal string parameters of put and post requests
	 */
	protected ConcurrentHashMap<String, String> textParams;

	/**
	 * Constructor without parameters.
	 */
	public MultipartRequestParams() {
		super();
		initMaps();
	}

	/**
	 * Constructor with a single text parameter.
	 * 
	 * @param key
	 *            the parameter name to add
	 * @param value
	 *            the parameter value to add
	 */
	public MultipartRequestParams(String key, String value) {
		super();
		initMaps();
		addParam(key, value);
	}

	private void initMaps() {
		textParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FileWrapper>();
	}

	/**
	 * Add a parameter to the request
	 * 
	 * @param key
	 *            the parameter name to add
	 * @param value
	 *            the parameter value to add
	 */
	public void addParam(String key, String value) {
		// Null keys or values are ignored. ConcurrentHashMap rejects nulls. Adding an existing key
		// replaces its earlier value.
		if (key != null && value != null) {
			textParams.put(key, value);
		}
	}

	/**
	 * Adds a File to upload
	 */
	public void addFile(String key, File file) {
		try {
			addStream(key, new FileInputStream(file), file.getName());
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * Adds an input stream (to upload)
	 */
	public void addStream(String key, InputStream stream, String fileName) {
		addStreamWithContentType(key, stream, fileName, null);
	}

	/**
	 * Adds an input stream (to upload)
	 * 
	 * @param contentType
	 *            e.g. image/jpeg (or null)
	 */
	public void addStreamWithContentType(String key, InputStream stream,
			String fileName, String contentType) {
		// Null key or stream is ignored, so stored wrappers never hold a null stream. A repeated
		// key replaces the earlier file.
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(stream, fileName, contentType));
		}
	}

	/**
	 * Creates a HttpEntity with text/file parameters added by the
	 * client.
	 */
	public HttpEntity buildEntity() {
		MultipartEntity entity = new MultipartEntity();
		// The last argument to addPart marks the final part of the body. The last text parameter
		// gets true only when no files follow; otherwise the last file does. With 2 texts and 1
		// file: text 1 gets false, and file 0 gets true. ConcurrentHashMap iteration order is
		// unspecified, so parts need not follow insertion order.
		int currentIndex = 0;
		int lastTextParamIndex = textParams.entrySet().size() - 1;
		// create a string entity per text parameter
		for (ConcurrentHashMap.Entry<String, String> entry : textParams
				.entrySet()) {
			entity.addPart(entry.getKey(), entry.getValue(),
					(currentIndex == lastTextParamIndex) ? fileParams.isEmpty()
							: false);
			++currentIndex;
		}
		// create a content body based on streams from the client
		if (!fileParams.isEmpty()) {
			int lastFileParamIndex = fileParams.entrySet().size() - 1;
			currentIndex = 0;
			for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams
					.entrySet()) {
				FileWrapper file = entry.getValue();
				if (file.stream != null) {
					boolean isLast = currentIndex == lastFileParamIndex;
					if (file.contentType != null) {
						entity.addPart(entry.getKey(), file.getFileName(),
								file.stream, file.contentType, isLast);
					} else {
						entity.addPart(entry.getKey(), file.getFileName(),
								file.stream, isLast);
					}
				}
				// The index advances for every entry, keeping isLast tied to map position.
				++currentIndex;
			}
		}
		return entity;
	}

	private static class FileWrapper {
		public InputStream stream;
		public String fileName;
		public String contentType;

		public FileWrapper(InputStream stream, String filename,
				String contentType) {
			this.stream = stream;
			this.fileName = filename;
			this.contentType = contentType;
		}

		/**
		 * Returns a fixed name when none was given, so every file part has a filename.
		 */
		public String getFileName() {
			if (fileName != null) {
				return fileName;
			} else {
				return "nofilename";
			}
		}
	}
}
