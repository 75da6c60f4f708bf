/*
 * Maps MIME type strings to coarse labels ("image", "video" or "file") and answers lookups through
 * one shared instance. getFileType falls back to the file's suffix when the MIME type has no
 * label.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.utils.ListUtils

class MimeTypeMap {
    /**
     * Built once in init and read-only afterwards; it is exposed through getTypeMap.
     */
    private val typeMap: Map<String, String>

    init {
        val typeMap = hashMapOf<String, String>()
        //图片
        typeMap["image/jpeg"] = "image"
        typeMap["image/png"] = "image"
        typeMap["image/gif"] = "image"
        typeMap["image/bmp"] = "image"
        // Only jpeg, png, gif, bmp and x-ms-bmp count as "image"; other image types such as tiff,
        // svg or webp are labelled "file".
        typeMap["image/tiff"] = "file"
        typeMap["image/vnd.wap.wbmp"] = "file"
        typeMap["image/x-icon"] = "file"
        typeMap["image/x-jng"] = "file"
        typeMap["image/x-ms-bmp"] = "image"
        typeMap["image/svg+xml"] = "file"
        typeMap["image/webp"] = "file"

        //视频
        typeMap["video/mp4"] = "video"
        // Among video types, mp4, mpeg, quicktime, rn-realvideo, flv, x-flv, avi and x-msvideo get
        // "video"; the rest get "file".
        typeMap["video/mp2t"] = "file"
        typeMap["video/3gpp"] = "file"
        typeMap["video/mpeg"] = "video"
        typeMap["video/quicktime"] = "video"
        typeMap["video/vnd.rn-realvideo"] = "video"
        typeMap["video/webm"] = "file"
        typeMap["video/x-flv"] = "video"
        typeMap["video/avi"] = "video"
        typeMap["video/flv"] = "video"
        typeMap["video/x-m4v"] = "file"
        typeMap["video/x-mng"] = "file"
        typeMap["video/x-ms-asf"] = "file"
        typeMap["video/x-ms-wmv"] = "file"
        typeMap["video/x-msvideo"] = "video"
        //音频
        val audioTypeMap = hashMapOf<String, String>()
        audioTypeMap.apply {
            //音频
            put(".wav", "audio")
            put(".mp3", "audio")
            put(".wma", "audio")
            put(".aac", "audio")
            put(".flac", "audio")
            put(".ra", "audio")
            put(".mid", "audio")
            put(".ogg", "audio")
            put(".ape", "audio")
            put(".amr", "audio")
            put(".pcm", "audio")
        }
        val officeTypeMap = hashMapOf<String, String>()
        officeTypeMap.apply {
            //office文件类型
            put(".pdf", "word")
            put(".docx", "word")
            put(".xls", "word")
            put(".xlsx", "word")
            put(".doc", "word")
            put(".pptx", "word")
            put(".ppt", "word")
            put(".txt", "word")
        }

        this.typeMap = typeMap
    }

    fun getTypeMap(): Map<String, String> {
        return typeMap
    }

    companion object {
        /**
         * Created when the companion is initialized and shared by every getFileType call.
         */
        val instance = MimeTypeMap()

        fun getFileType(mimeType: String, filePath: String): String? {
            var resultType = MimeTypeMap.instance.getTypeMap()[mimeType]
            // An unknown or empty label triggers the fallback; if that lookup also misses, null is
            // returned.
            if (resultType == null || resultType.isEmpty()) {
                // The suffix from ListUtils.getFileSuffix is looked up in the same map as the MIME
                // types.
                resultType = MimeTypeMap.instance.getTypeMap()[ListUtils.getFileSuffix(filePath)]
            }
            return resultType
        }
    }
}
