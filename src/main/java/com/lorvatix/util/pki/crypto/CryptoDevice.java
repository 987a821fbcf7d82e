/*
 * Declares the operations a cryptographic provider offers to the rest of the library: key and
 * key-pair generation and import, hashing, signing and verification, MACs, encryption and
 * decryption of blocks and streams, sealing, unwrapping and random generation. Most operations
 * take a CipherSpec naming the algorithm and an AsymmetricKey. Every method reports failure only
 * through the checked PKIException, and instances are obtained from CryptoDeviceManager by name.
 */
package com.lorvatix.util.pki.crypto;

import com.lorvatix.util.pki.PKIException;

import java.io.InputStream;

public interface CryptoDevice {

    /**
     * Interface constants are implicitly public static final; the value is 1024 * 1024 = 1,048,576
     * bytes.
     */
    int BUFFER_SIZE = 1024 * 1024;

    /**
     * Takes neither a spec nor a key, so the algorithm and key used are fixed by the
     * implementation rather than by the caller.
     */
    public boolean verifyHash(byte[] hash, byte[] signature) throws PKIException;

    public void importKeyEntry(CipherSpec spec, AsymmetricKey key, String alias,
                               String password, int security) throws PKIException;

    public AsymmetricKey generateKey(CipherSpec spec, int keySize)
            throws PKIException;

    public void importKeyPair(CipherSpec spec, AsymmetricKey privateKey,
                              String s, String p, int security) throws PKIException;

    public boolean verifySignature(byte[] src, byte[] sinature, byte[] context)
            throws PKIException;

    public byte[] encrypt(CipherSpec spec, byte[] src) throws PKIException;

    /**
     * Takes the input as a stream plus a count, unlike the byte-array operations, so the caller
     * keeps ownership of the stream.
     */
    public byte[] hashStream(CipherSpec spec, InputStream inputStream, int count)
            throws PKIException;

    public boolean verifyData(CipherSpec spec, AsymmetricKey key,
                              byte[] src, byte[] sinature) throws PKIException;

    public byte[] sign(CipherSpec spec, AsymmetricKey key, byte[] src)
            throws PKIException;

    /**
     * Takes the local private key and the other party's public key, plus a seed byte array, and
     * returns the derived secret as raw bytes.
     */
    public byte[] deriveSecret(CipherSpec spec, AsymmetricKey privateKey,
                               AsymmetricKey otherPartyPublicKey, byte[] sameSeed) throws PKIException;

    public AsymmetricKey exportPublicKey(AsymmetricKey privateKey)
            throws PKIException;

    /**
     * Returns both keys together in a KeyPairHolder; a second variant below takes only the key
     * size.
     */
    public KeyPairHolder generateKeyPair(CipherSpec spec, int keySize, int public_key) throws PKIException;

    public boolean verifyMac(CipherSpec spec, AsymmetricKey key, byte[] src, byte[] signature)
            throws PKIException;

    public boolean verifyStream(CipherSpec spec, AsymmetricKey key,
                                InputStream stream, byte[] signature) throws PKIException;

    public boolean isSupported(CipherSpec spec) throws PKIException;

    public AsymmetricKey unlockKey(CipherSpec spec, char[] password) throws PKIException;

    /**
     * Takes only the data, with no spec, so the padding scheme is chosen by the implementation.
     */
    public byte[] pad(byte[] padded) throws PKIException;

    public KeyPairHolder generateKeyPairBySize(CipherSpec spec, int keySize) throws PKIException;

    public byte[] encryptStream(CipherSpec cipherSpec, AsymmetricKey key, InputStream src) throws PKIException;

    public byte[] encryptBlock(CipherSpec spec, AsymmetricKey key, byte[] toEncrypt) throws PKIException;

    public byte[] decryptStream(CipherSpec cipherSpec, AsymmetricKey key,
                                InputStream toDecrypt) throws PKIException;

    public byte[] decrypt(CipherSpec spec, AsymmetricKey key,
                          byte[] toDecrypt) throws PKIException;

    /**
     * Takes the other party's public key as raw encoded bytes rather than as an AsymmetricKey.
     */
    public byte[] seal(CipherSpec cipherSpec, AsymmetricKey key, byte[] opponentPublicKey)
            throws PKIException;

    public boolean verifyStreamSignature(CipherSpec spec, AsymmetricKey key,
                                         InputStream stream, byte[] signature) throws PKIException;

    /**
     * The spec selects the random source, for example CipherSpec.RANDOM, and length is the number
     * of bytes requested.
     */
    public byte[] generateRandom(CipherSpec cipherSpec, int length) throws PKIException;

    public byte[] unwrap(CipherSpec spec, AsymmetricKey key, byte[] sourceEncodingKey)
            throws PKIException;

    public byte[] open(CipherSpec spec, AsymmetricKey key, byte[] outside)
            throws PKIException;
}
