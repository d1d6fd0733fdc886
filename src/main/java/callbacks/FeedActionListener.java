package callbacks;

/**
 * Told how a server action on a list item ended: the item's position, the action ("follow",
 * "whatsapp", "view", "Deleted"), whether it succeeded, and the server's message.
 */
public interface FeedActionListener {
    void onItemAction(int position, String type, boolean isSuccess, String message);
}
