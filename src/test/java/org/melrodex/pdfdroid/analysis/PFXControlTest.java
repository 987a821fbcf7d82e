/*
 * Exercises PFXControl with the signer.p12 resource: it signs with the stored private key and
 * verifies with the certificate read from the same file. It also checks that a wrong password and
 * a check date outside validity are refused. Each call rereads the resource through pfx(), so
 * every method gets a fresh array.
 */
package org.melrodex.pdfdroid.analysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.Date;

public class PFXControlTest {

    /**
     * Reads the whole resource into memory; the loop ends when read returns 0 or -1, and a missing
     * resource leaves in null, so the first read throws.
     */
    private static byte[] pfx() throws Exception {
        try (InputStream in = PFXControlTest.class.getResourceAsStream("signer.p12")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void signsWithTheStoredKeyAndVerifiesWithItsCertificate() throws Exception {
        PFXControl control = new PFXControl();
        byte[] data = "contract v1".getBytes(StandardCharsets.UTF_8);
        byte[] signature = control.sign(data, pfx(), null, "123456");
        Certificate cert = control.getCertificate(pfx(), null, "123456");
        assertNotNull(cert);
        assertTrue(control.verify(data, signature, cert));
        // The same signature must fail once the data changes.
        assertFalse(control.verify("contract v2".getBytes(StandardCharsets.UTF_8), signature, cert));
        assertNotNull(control.GetPvkformPfx(pfx(), "123456"));
    }

    @Test
    public void wrongPasswordAndExpiryAreRefused() throws Exception {
        PFXControl control = new PFXControl();
        assertNull(control.getKeyStore(pfx(), "wrong"));
        assertNull(control.getCertificate(pfx(), null, "wrong"));
        assertTrue(control.verifyCertificate(pfx(), null, "123456"));
        // Checking at the epoch must be refused, while the current date passes on the line above.
        assertFalse(control.verifyCertificate(new Date(0), pfx(), null, "123456"));
        assertFalse(control.verifyCertificate(new Date(), pfx(), null, "wrong"));
    }
}
