/*
 * Stand-in for takephoto's TImage (the library is not served by any registry here):
 * one picked image, with the path of its full-size copy and of its compressed copy.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
