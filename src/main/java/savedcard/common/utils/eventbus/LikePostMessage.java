/*
 * Carries a post's like state: its id, its list position, its like count and whether it is liked.
 * All four are set together in the constructor and can be changed through setters.
 */
package savedcard.common.utils.eventbus;

public class LikePostMessage {

    private String id;
    private int itemLikes;
    /**
     * Boxed Boolean, so besides true and false it can be null; unboxing a null value throws
     * NullPointerException.
     */
    private Boolean liked;

    private int position;

    public LikePostMessage(int position, String id, int itemLikes, Boolean liked){
        this.position = position;
        this.id = id;
        this.itemLikes = itemLikes;
        this.liked = liked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemLikes() {
        return itemLikes;
    }

    public void setItemLikes(int itemLikes) {
        this.itemLikes = itemLikes;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
