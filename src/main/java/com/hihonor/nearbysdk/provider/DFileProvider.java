/*
 * Subclasses the androidx FileProvider without overriding anything, adding only a constant.
 */
package com.hihonor.nearbysdk.provider;

import androidx.core.content.FileProvider;

/***
 * 文件Fileprovider实现
 */
public class DFileProvider extends FileProvider {
    public static final int DEFAULT_FLAG = 0;
}
