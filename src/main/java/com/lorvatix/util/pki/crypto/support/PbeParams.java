/*
 * Holds an iteration counter and an 8-byte nonce filled from SecureRandom at construction; the
 * getters return, and the setters store, the arrays themselves rather than copies.
 */
package com.lorvatix.util.pki.crypto.support;

import java.security.SecureRandom;

public class PbeParams {

   private int counter;
   private byte[] nonce = new byte[8];

   public PbeParams() {
       SecureRandom	random = new SecureRandom();
       random.nextBytes(nonce);
       //默认迭代次数为 1000
       counter = 1000;
   }

    public int getCounter() {
        return counter;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public void setCounter(int value){
    	this.counter = value;
    }
    
    public void setNonce(byte[] value){
    	this.nonce = value;
    }
    
}
