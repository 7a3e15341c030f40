package com.u17.loader.imageloader;

import com.u17.utils.MD5;

public class MD5KeyMaker implements  KeyMaker{
    @Override
    public String makeKey(String url) {
        // Keys are the MD5 hash of the trimmed URL, so leading and trailing whitespace does not
        // change the key.
        return MD5.hash(url.trim());
    }
}
