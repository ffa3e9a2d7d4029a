package com.gartevia.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * Opens the file at path for reading, or returns null when it does not exist or cannot be read.
     */
    public static FileInputStream getFilePathInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
