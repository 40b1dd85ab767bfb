package talk;

import com.tormelin.reader.message.data.MessageHelper;

/** The chat settings: the robot that answers in the service account's chat. */
public class TalkConfig {

    /** The robot speaks as the service account. */
    public static String robotUid = MessageHelper.serverUid;
}
