/*
 * Room data access for stored push messages in the message_info table: insert returns the new row
 * ID, and messages list newest first by mTime.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.quavafen.push.bean.MessageInfo;

import java.util.List;

@Dao
public interface MessageInfoDao {

    @Insert
    long insert(MessageInfo info);

    @Delete
    void delete(MessageInfo info);

    @Query("SELECT * FROM message_info ORDER BY mTime DESC")
    List<MessageInfo> getAllMessages();

    @Query("DELETE FROM message_info WHERE mId = :id ")
    void deleteById(long id);

    @Query("SELECT * FROM message_info WHERE mServerId = :id")
    MessageInfo findByServerId(String id);
}
