/*
 * Hashes a string's UTF-8 bytes with MD5; a JVM without MD5 gets an unchecked
 * IllegalStateException.
 */
package com.zy.net;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名
 */
public class Md5 {

	/** 字符串 UTF-8 字节的 MD5,32 位小写十六进制 */
	public String digest(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			// %032x pads with zeros, so a digest starting 0x0f still gives 32 characters.
			return String.format("%032x", new BigInteger(1, bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

}
