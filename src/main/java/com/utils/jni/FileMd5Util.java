/*
 * Computes MD5 digests of files and streams and returns them as raw bytes, as a lowercase hex
 * string, or as a long built from the digest's first half. A path goes through getFileMD5ByPath to
 * getFileMD5(File), and getFileMD5(String) then hex-encodes the result; getMD5 does the same for a
 * stream. Any failure while opening, reading or hashing yields null instead of an exception.
 */
package com.utils.jni;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Util {
	
	private static String bytesToHexString(byte[] b) {
		if (b == null) {
			return null;
		}
		String chars = "0123456789abcdef";
		int len = b.length;
		StringBuilder ret = new StringBuilder(2 * len);

		for (int i = 0; i < b.length; i++) {
			// The mask after the shift drops sign extension, so a byte such as 0xA5 (negative in
			// Java) gives index 10 and then 5, appending "a5".
			ret.append(chars.charAt((b[i] >> 4) & 0x0F));
			ret.append(chars.charAt(b[i] & 0x0F));
		}
		return ret.toString();
	}
	
	public static long byteToHexLong(byte[] b) {
		long ret = 0;
		
		// Only a 16-byte digest is accepted; any other length, or null, returns 0.
		if(b != null && b.length == 16) {
			// Packs bytes 0 to 7 big-endian, so a digest starting 01 02 ... 08 gives
			// 0x0102030405060708.
			for(int i = 0; i < 8; i++) {
				ret = (ret << 8) | (b[i] & 0xFF);
			}
		}

		return ret;
	}

	public static String getFileMD5(String path) {
		byte[] ret = getFileMD5ByPath(path);
		
		if (ret == null) {
			return null;
		} else {
			return bytesToHexString(ret);
		}
	}

	/** 计算输入流的md5 */  
    public static String getMD5(InputStream inputStream) {  
        byte[] ret = null;
    	BufferedInputStream bis = null;
        try {  
            MessageDigest md = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int len;  
            // Reads the whole stream in 1 KB chunks; closing the buffered wrapper in the finally
            // block also closes the caller's stream.
            while ((len = bis.read(buffer)) != -1) {
                md.update(buffer, 0, len);  
            }  
            ret = md.digest();
        } catch (Exception e) {  
            ret = null;
        } finally {
        	if(bis != null) {
        		try {
					bis.close();
				} catch (Exception e) {
				}
        	}
        }
        
		if (ret == null) {
			return null;
		} else {
			return bytesToHexString(ret);
		}
    }

	public static byte[] getFileMD5ByPath(String path) {
		return getFileMD5(new File(path));
	}
	
	/** 计算文件的md5 */  
    public static byte[] getFileMD5(File file) {  
        byte[] ret = null;
    	BufferedInputStream bis = null;
        try {  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;  
            while ((len = bis.read(buffer)) != -1) {
                md.update(buffer, 0, len);  
            }  
            
            bis.close();
            ret = md.digest();
        } catch (Exception e) {  
            ret = null;
        } finally {
        	if(bis != null) {
        		try {
					bis.close();
				} catch (Exception e) {
				}
        	}
        }
        return ret;  
    }

}
