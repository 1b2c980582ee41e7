/*
 * Carries one file record to and from DBFileSaveHelper: a file path, a thumbnail path that starts
 * as an empty string, and an image flag string.
 */
package com.valvatro.neo.database;

public class FileMetaDataVO
{
    private String filePath;
    private String thumbImagePath = "";
    private String isImage;
    
    /**
     * These are the two flag values; setIsImage does not check that it receives one of them.
     */
    public static final String IS_IMAGE = "IS_IMAGE";
    public static final String IS_NOT_IMAGE = "IS_NOT_IMAGE";
    
    public String getFilePath()
    {
        return filePath;
    }
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
    public String getIsImage()
    {
        return isImage;
    }
    
    public String getThumbImagePath()
    {
        return thumbImagePath;
    }
    
    public void setThumbImagePath(String thumbImagePath)
    {
    	this.thumbImagePath = thumbImagePath;
    }
    
    public void setIsImage(String isImage)
    {
        this.isImage = isImage;
    }
    
    
}
