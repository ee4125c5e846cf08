/*
 * Declares a response parser taking a header, buffer and start offset.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.MessageHeader;

public interface IParseResMessage {
    public int parse(MessageHeader header, byte[] datas, int offset);
}
