/*
 * Holds an 8-byte value filled from SecureRandom at construction; setBytes replaces it with the
 * given array, of any length.
 */
package com.lorvatix.util.pki.crypto.support;

import java.security.SecureRandom;

public class CbcParams {

	private byte[] bytes = new byte[8];

	public CbcParams() {
		SecureRandom random = new SecureRandom();
		random.nextBytes(bytes);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] value) {
		this.bytes = value;
	}
}
