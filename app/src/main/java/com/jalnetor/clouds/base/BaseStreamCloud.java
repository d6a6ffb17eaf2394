package com.jalnetor.clouds.base;

import com.jalnetor.clouds.api.FileDownloader;

/**
 * Base class for cloud providers downloading data from stream.
 */
public abstract class BaseStreamCloud extends LoggingBase implements FileDownloader {
    /**
     * clazz becomes the tag of every log message.
     */
    public BaseStreamCloud(String clazz) {
        super(clazz);
    }
}
