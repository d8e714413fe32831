/*
 * Holds the file path of a single recording and nothing else.
 */
package com.torravan.chatuidemo.babaui.bean;

/**
 * 录音文件
 */
public class RecordingItem {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
