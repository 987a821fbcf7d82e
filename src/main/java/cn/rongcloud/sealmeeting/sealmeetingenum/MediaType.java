/*
 * Maps integer media codes 1 to 4 to type names, and turns any unknown code into plain text.
 */
package cn.rongcloud.sealmeeting.sealmeetingenum;

public enum MediaType {

    FILE_IMAGE  (1, "image_jpeg"),
    FILE_AUDIO  (2, "audio_amr"),
    FILE_VIDEO  (3, "video_3gpp"),
    FILE_TEXT_PLAIN (4, "text_plain"),
    ;

    /**
     * These initial values are always overwritten by the constructor, since every constant passes
     * both arguments.
     */
    private  int value = 1;
    private String name = "";


    MediaType(int value, String name ) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans values() in order. An unmatched code such as 0 or 5 returns FILE_TEXT_PLAIN rather
     * than null.
     */
    public static MediaType setValue(int value) {
        for (MediaType c : MediaType.values()) {
            if (value == c.getValue()) {
                return c;
            }
        }
        return FILE_TEXT_PLAIN;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

}
