/*
 * Kinds of image reference, each mapped to the string label used in JSON; toString gives that
 * label and fromString maps it back.
 */
package amazon.c.c.card;

/**
 * 图片类型
 *
 */
public enum ImageReferenceType {
    /* 内部图标 */
    ICON_IMAGE_REFERENCE("IconImageReference"),
    /* 远程图片地址 */
    URL_IMAGE_REFERENCE("UrlImageReference"),
    /* 服务器图片 */
    SERVER_IMAGE_REFERENCE("ServerImageReference"),
    /* 媒体图片 */
    MUSIC_REFERENCE_ID_IMAGE_REFERENCE("MusicReferenceIdImageReference");

    private String value;

    ImageReferenceType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive labels, so fromString(t.toString()) returns t for each of
     * the four constants. A null value throws NullPointerException from the string switch.
     */
    public static ImageReferenceType fromString(String value) {
        ImageReferenceType imageReferenceType;
        switch (value) {
            case "IconImageReference":
                imageReferenceType = ICON_IMAGE_REFERENCE;
                break;
            case "UrlImageReference":
                imageReferenceType = URL_IMAGE_REFERENCE;
                break;
            case "ServerImageReference":
                imageReferenceType = SERVER_IMAGE_REFERENCE;
                break;
            case "MusicReferenceIdImageReference":
                imageReferenceType = MUSIC_REFERENCE_ID_IMAGE_REFERENCE;
                break;
            // Any other label, such as "iconimagereference", is rejected here rather than mapped
            // to a default constant.
            default:
                throw new IllegalArgumentException("Unexpected value: " + value);
        }
        return imageReferenceType;
    }
}
