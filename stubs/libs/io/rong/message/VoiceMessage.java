// Stand-in for RongCloud's VoiceMessage (io.rong.message): a voice message type, known by its MessageTag.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag("RC:VcMsg")
public class VoiceMessage {
}
