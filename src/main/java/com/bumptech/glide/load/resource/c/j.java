package com.bumptech.glide.load.resource.c;

interface j {
    void b(int index);
}
