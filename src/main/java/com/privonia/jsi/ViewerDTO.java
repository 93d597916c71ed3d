/*
 * Holds a file's type, URL and title for viewing it.
 */
package com.privonia.jsi;

class ViewerDTO {
    public String fileType;
    public String fileUrl;
    public String title;
}
