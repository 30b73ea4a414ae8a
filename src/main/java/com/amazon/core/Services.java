/*
 * Holds one eagerly created Services instance, with a private constructor so no others exist,
 * which hands out a single BitmapDecoder as the ImageDecoder backend.
 */
package com.amazon.core;

import com.amazon.cloverleaf.image.BitmapDecoder;
import com.amazon.cloverleaf.image.ImageDecoder;

/**
 * Service manager.
 */
public class Services {

    public static final Services instance = new Services();

    private ImageDecoder backend = new BitmapDecoder();

    private Services(){

    }

    public ImageDecoder getBackend(){
        return backend;
    }

}
