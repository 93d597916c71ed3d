/*
 * Computes MD5 hex strings: getMD5 hashes a file's name followed by its contents through one
 * shared MessageDigest, and MD5 hashes a plain string through DigestUtils.
 */
package com.cyroza.im.filemanager.fileconnect;

import com.cyroza.im.manager.mutils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 校验
 */

public class GetBigFileMD5 {

    /**
     * Shared by all getMD5 calls; if the algorithm lookup fails it stays null, and getMD5 ends in
     * its catch and returns null.
     */
    static MessageDigest MD5 ;

    static
    {
        try
        {
            MD5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.e(" ",e);
            e.printStackTrace();
        }
    }

    /*
    * 获取文件MD5值(文件名与文件内容)
    */
    public static synchronized String getMD5(File sourcefile)
    {
        FileInputStream in = null;
        try
        {
            // 清除上次失败调用残留的摘要数据
            MD5.reset();
            // The name bytes (platform default charset) enter the digest before the content, so
            // identical contents under different names give different hashes.
            byte buffer[] = sourcefile.getName().getBytes();
            MD5.update(buffer);

            in = new FileInputStream(sourcefile);
            int len;
            byte readbuffer[] = new byte[8192];
            while ((len = in.read(readbuffer)) != -1)
            {
                MD5.update(readbuffer, 0, len);
            }
            // digest() also resets the shared digest; its 16 bytes become 32 lowercase hex
            // characters.
            return new String(Hex.encodeHex(MD5.digest()));
        }
        catch (Exception e)
        {
            Logger.e("getMD5 : ", e);
            e.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                Logger.e("getMD5 ", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized because it does not touch the shared digest.
     */
    public static String MD5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
