/*
 * Checks Xmlread's parsers on hand-built XML under Robolectric, which supplies
 * android.util.Base64. Seal names and codes travel as Base64 of GBK bytes, so gbk64 builds them
 * and the tests expect the decoded text back. A non-zero ERROR skips the children, and malformed
 * input yields an "error" status or an empty string instead of an exception.
 */
package org.melrodex.pdfdroid.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.pdfdroid.entiy.SaveFileStatus;
import org.melrodex.pdfdroid.entiy.SealImag;
import org.melrodex.pdfdroid.entiy.SignSealList;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlreadTest {

    /**
     * NO_WRAP keeps the encoding on one line so it fits inside an XML attribute value.
     */
    private static String gbk64(String s) {
        return Base64.encodeToString(s.getBytes(Charset.forName("GBK")), Base64.NO_WRAP);
    }

    @Test
    public void sealListKeepsOnlySealElementsInOrderAndDecodesGbkNames() {
        // The Other element also carries a sealId, so a count of 2 shows only Seal elements are
        // collected, in document order.
        String xml = "<SEAL ERROR=\"0\">"
                + "<Seal ID=\"c1\" sealId=\"s1\" Name=\"" + gbk64("公章") + "\" Code=\"" + gbk64("A01") + "\" LoginName=\"zhang\"/>"
                + "<Other sealId=\"x\"/>"
                + "<Seal ID=\"c2\" sealId=\"s2\" Name=\"" + gbk64("合同章") + "\" Code=\"" + gbk64("A02") + "\" LoginName=\"li\"/>"
                + "</SEAL>";
        SignSealList list = Xmlread.sealFileListAnalysis(xml);
        assertEquals("0", list.getError());
        assertEquals(2, list.getSeList().size());
        assertEquals("s1", list.getSeList().get(0).getSealId());
        assertEquals("公章", list.getSeList().get(0).getName());
        assertEquals("合同章", list.getSeList().get(1).getName());
    }

    @Test
    public void errorRepliesAndBrokenXmlAreReportedNotThrown() {
        // With ERROR other than "0" the Seal children are not read, leaving the list null rather
        // than empty.
        SignSealList refused = Xmlread.sealFileListAnalysis("<SEAL ERROR=\"1\"><Seal sealId=\"s1\"/></SEAL>");
        assertEquals("1", refused.getError());
        assertNull(refused.getSeList());
        // Truncated XML is reported through the status field.
        assertEquals("error", Xmlread.sealFileListAnalysis("<SEAL ERROR=").getError());
        assertEquals("error", Xmlread.savePDFFile("not xml").getError());
        assertEquals("", Xmlread.getServiceTimeAnalysis("<a"));
    }

    @Test
    public void sealImageSaveStatusAndServerTimeAreRead() {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The image travels Base64-encoded inside a CDATA section and must come back byte for
        // byte.
        String xml = "<SEAL ERROR=\"0\"><IMGFIlE SEALID=\"7\" SEALCODE=\"C7\" SEALNAME=\"" + gbk64("财务章")
                + "\" SEALTYPE=\"1\" SEALORGNAME=\"" + gbk64("总部") + "\"><![CDATA["
                + Base64.encodeToString(png, Base64.NO_WRAP) + "]]></IMGFIlE></SEAL>";
        SealImag img = Xmlread.sealImgAnalysis(xml);
        assertEquals("7", img.getSealId());
        assertEquals("财务章", img.getSealName());
        assertEquals("总部", img.getSealOrgName());
        assertArrayEquals(png, img.getSealImg());

        // The save flag is taken from the RESULT attribute of DOCUMENT.
        SaveFileStatus saved = Xmlread.savePDFFile("<R ERROR=\"0\"><DOCUMENT RESULT=\"ok\"/></R>");
        assertEquals("ok", saved.getFlag());
        // The server time is the TIME attribute of DOCUMENT, returned as the raw string.
        assertEquals("2024-05-01 10:00:00",
                Xmlread.getServiceTimeAnalysis("<R><DOCUMENT TIME=\"2024-05-01 10:00:00\"/></R>"));
    }
}
