package com.u17.core.cache;

import com.u17.utils.KeyMaker;

public class StringKeyMaker implements KeyMaker {
	/**
	 * make key
	 * @param key
	 * @return
	 */
	@Override
	public String makeKey(String key) {
		// Identity mapping: caches using this store each entry under the caller's key unchanged.
		return key;
	}
	
}
