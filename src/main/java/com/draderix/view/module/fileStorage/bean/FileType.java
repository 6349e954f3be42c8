package com.draderix.view.module.fileStorage.bean;

/**
 * 文件类型
 */
public enum FileType {
    /**
     * 文件夹
     */
    FILE_TYPE_DIR,
    /**
     * 图片
     */
    FILE_TYPE_PIC,
    /**
     * 视频
     */
    FILE_TYPE_VIDEO,
    /**
     * 音乐
     */
    FILE_TYPE_MUSIC,
    /**
     * 文档
     */
    FILE_TYPE_DOC,
    /**
     * 文本文档
     */
    FILE_TYPE_DOC_TEXT,
    /**
     * PDF文档
     */
    FILE_TYPE_DOC_PDF,
    /**
     * PPT文档
     */
    FILE_TYPE_DOC_PPT,
    /**
     * EXCEL文档
     */
    FILE_TYPE_DOC_XLS,
    /**
     * 压缩包
     */
    FILE_TYPE_ZIP,
    /**
     * 其他
     */
    FILE_TYPE_OTHER
}
