/*
 * Sends a notification given its id, icon resource, title and text.
 */
package notify;

import com.evtenex.driver360.D360Exception;

public interface NotificationSender {
    void show(int id, int drawableId, String contentTitle, String contentText) throws D360Exception;
}
