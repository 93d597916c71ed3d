package com.privonia.nativ.map;

/**
 * The map page's answer to a command: {@code {code, data:{message}}}, code -1 on failure.
 */
public class SdkResultDto {
    public int code;
    public Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String message;

        public String getMessage() {
            return message;
        }
    }
}
