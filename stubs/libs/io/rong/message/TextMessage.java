// Stand-in for RongCloud's TextMessage (io.rong.message): a text message type, known by its MessageTag.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag("RC:TxtMsg")
public class TextMessage {
}
