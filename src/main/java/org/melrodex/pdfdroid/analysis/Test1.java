/*
 * Runs a signing round trip. It reads a PFX file from a fixed path and signs a short string with a
 * fixed password and the store's first alias. It then takes the certificate from the same PFX and
 * prints whether verify accepts the signature. getData is a separate helper that reads a whole
 * file into a byte array.
 */
package org.melrodex.pdfdroid.analysis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;

public class Test1 {

    public static byte[] getData(String fileStr)
    {
        File f_in = new File(fileStr);
        byte[] dataRet = null;
        try {

            FileInputStream fin = new FileInputStream(f_in);

            // The buffer is sized from File.length() cast to int and filled with one read call; a
            // missing or unreadable file prints the trace and leaves null.
            dataRet = new byte[ (int)(f_in.length()) ];

            fin.read(dataRet);

            fin.close();

        } catch( FileNotFoundException eFileNotfound ) {
            eFileNotfound.printStackTrace();

        } catch (IOException eRead) {
            eRead.printStackTrace();
        };

        return dataRet;

    }

    public static void main(String[] args) {

        try {
            PFXControl pfx = new PFXControl();

            String fileStr = "F:/演示资源/证书/test1.pfx";

            File f_in = new File(fileStr);
            byte[] pfx_data = null;
            FileInputStream fin = new FileInputStream(f_in);

            pfx_data = new byte[ (int)(f_in.length()) ];

            fin.read(pfx_data);

            fin.close();


            byte[] data = "My Test".getBytes();
            byte[] signbuf = pfx.sign(data, pfx_data, null, "1111");
            

            Certificate cert = pfx.getCertificate( pfx_data, null,"1111" );
            System.out.println( pfx.verify(data,signbuf, cert) );

        } catch( Exception err ) {
            err.printStackTrace();
        }
    }

}
