package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.signature.StringSignature;

import java.util.UUID;

/**
 * The signature of one frame load: unique, so no frame comes from a cache.
 */
class l extends StringSignature {

    l() {
        super(UUID.randomUUID().toString());
    }
}
