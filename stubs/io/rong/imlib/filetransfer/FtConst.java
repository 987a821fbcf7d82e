// Stand-in for the IM client library (io.rong.imlib.filetransfer.FtConst, not served): media kinds of uploads.
package io.rong.imlib.filetransfer;

public class FtConst {
    public enum MimeType {
        NONE("none"), FILE_IMAGE("image/jpeg"), FILE_AUDIO("audio/amr"), FILE_VIDEO("video/3gpp"),
        FILE_TEXT_PLAIN("text/plain"), FILE_SIGHT("video/mpeg4"), FILE_HTML("text/html");

        private final String name;

        MimeType(String name) { this.name = name; }

        public String getName() { return name; }
    }
}
