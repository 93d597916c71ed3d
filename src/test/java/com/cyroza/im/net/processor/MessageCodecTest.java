/*
 * Checks the TCP frame codec by running MessageEncoder and MessageDecoder in Netty's
 * EmbeddedChannel, which passes data through a handler at once without a socket. Each frame is
 * built by the encoder and then fed to the decoder in two pieces, or with its first byte altered.
 */
package com.cyroza.im.net.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cyroza.im.protobuf.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

/** The frame codec both TCP links rest on: a frame split across reads, and a frame with a bad start tag. */
@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

    /**
     * Runs one Protocol through a new encoder channel and takes the first outbound buffer, so both
     * tests start from a frame the encoder built itself.
     */
    private static ByteBuf encode(Protocol protocol) {
        EmbeddedChannel encoder = new EmbeddedChannel(new MessageEncoder());
        encoder.writeOutbound(protocol);
        return encoder.readOutbound();
    }

    @Test
    public void aFrameSplitAcrossReadsIsDecodedOnceWhole() {
        Protocol sent = new Protocol();
        sent.command = 513;
        sent.uid = 42L;
        sent.traceId = 7;
        sent.ack = 1;
        sent.time = 123456789L;
        sent.app[0] = 'a';
        sent.body = "hello body".getBytes();
        ByteBuf frame = encode(sent);
        // A frame is the body plus a fixed 98 bytes; with the 10-byte "hello body" that comes to
        // 108 readable bytes.
        assertEquals(98 + sent.body.length, frame.readableBytes());

        EmbeddedChannel decoder = new EmbeddedChannel(new MessageDecoder());
        // readBytes(60) copies the first 60 bytes into a new buffer and advances frame's reader
        // index, so the later write sends only the remaining 48. Until that write the frame is
        // incomplete and nothing may be decoded.
        decoder.writeInbound(frame.readBytes(60));
        assertNull(decoder.readInbound());
        decoder.writeInbound(frame);
        Protocol received = decoder.readInbound();

        assertEquals(513, received.command);
        assertEquals(42L, received.uid);
        assertEquals(7, received.traceId);
        assertEquals(1, received.ack);
        assertEquals(123456789L, received.getTime());
        assertArrayEquals(sent.app, received.app);
        assertArrayEquals(sent.body, received.body);
    }

    @Test
    public void aBadStartTagClosesTheChannel() {
        ByteBuf frame = encode(new Protocol());
        // Only byte 0 changes. On that byte alone the decoder must emit nothing and close the
        // channel.
        frame.setByte(0, Protocol.START_TAG + 1);
        EmbeddedChannel decoder = new EmbeddedChannel(new MessageDecoder());
        decoder.writeInbound(frame);
        assertNull(decoder.readInbound());
        assertFalse(decoder.isOpen());
    }
}
