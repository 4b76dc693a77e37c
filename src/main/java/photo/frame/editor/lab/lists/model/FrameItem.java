package photo.frame.editor.lab.lists.model;

/**
 * One frame of the editor's list: the drawable shown in the list and the one laid over the photo.
 */
public class FrameItem {
    /**
     * Both are drawable resource ids, fixed at construction.
     */
    private final int thumbRes;
    private final int imageRes;

    public FrameItem(int thumbRes, int imageRes) {
        this.thumbRes = thumbRes;
        this.imageRes = imageRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
