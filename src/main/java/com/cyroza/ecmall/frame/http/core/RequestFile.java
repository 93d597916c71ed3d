/*
 * Immutable description of one multipart upload part, built through the nested Builder. The
 * Builder requires a media type and at least one of a file or a byte array before it builds.
 * OkHttpStack sends the file when it exists on disk and the bytes otherwise.
 */
package com.cyroza.ecmall.frame.http.core;

import android.text.TextUtils;

import java.io.File;

/**
 * 封装文件上传的请求格式
 */
public class RequestFile {

    /**
     * Media type strings a caller can pass to setMediaType; any other non-empty type is accepted
     * too.
     */
    public static final String MEDIA_PNG = "image/png";
    public static final String MEDIA_JPG = "image/jpg";
    public static final String MEDIA_GIF = "image/gif";

    private File mFile;
    private byte[] mBytes;
    private String mMediaType;
    private String mFileName;

    public String getMediaType(){
        return mMediaType;
    }

    public String getFileName(){
        return mFileName;
    }

    public File getFile() {
        return mFile;
    }

    public byte[] getByte() {
        return mBytes;
    }

    /**
     * Reachable only from Builder.build, so every instance has passed its checks.
     */
    private RequestFile (Builder builder){
        this.mFile = builder.mFile;
        this.mBytes = builder.mBytes;
        this.mMediaType = builder.mMediaType;
        this.mFileName = builder.mFileName;
    }

    /**
     * Setters return the builder for chaining and can be called in any order; nothing is checked
     * until build.
     */
    public static class Builder{

        private File mFile;
        private byte[] mBytes;
        private String mMediaType;
        private String mFileName;

        public Builder(){

        }

        public Builder setFileName(String mFileName) {
            this.mFileName = mFileName;
            return this;
        }

        public Builder setFile(File mFile) {
            this.mFile = mFile;
            return this;
        }

        public Builder setBytes(byte[] mBytes) {
            this.mBytes = mBytes;
            return this;
        }

        public Builder setMediaType(String mMediaType) {
            this.mMediaType = mMediaType;
            return this;
        }

        /**
         * Throws IllegalArgumentException when the media type is null or empty, or when both file
         * and bytes are null. The file name is not checked and may stay null.
         */
        public RequestFile build(){
            if (TextUtils.isEmpty(mMediaType)) {
                throw new IllegalArgumentException("upload file mediaType is not empty");
            }

            if (mFile == null && mBytes == null) {
                throw new IllegalArgumentException("upload file is not empty");
            }

            return new RequestFile(this);
        }

    }

}
