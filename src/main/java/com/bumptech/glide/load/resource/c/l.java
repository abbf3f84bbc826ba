package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

class l implements Key {

    private final UUID a = UUID.randomUUID();

    @Override
    public boolean equals(Object o) {
        return o instanceof l && ((l) o).a.equals(a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(a.toString().getBytes(STRING_CHARSET_NAME));
    }
}
