package com.u17.core.cache;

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
