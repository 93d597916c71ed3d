package localserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One frame of the IM TCP protocol as the local IM server reads and writes it: START_TAG, the
 * 96-byte header (length, command, uid, clientId, version, clientType, result, time, receiveId,
 * ip, port, traceId, ack, app[32], receiveType, senderType, supply[13]), the protobuf body and
 * END_TAG. The tags are those of the SDK's Protocol class.
 */
final class ImFrame {

    static final byte START_TAG = com.cyroza.im.protobuf.Protocol.START_TAG;
    static final byte END_TAG = com.cyroza.im.protobuf.Protocol.END_TAG;

    short command;
    long uid;
    byte clientId;
    byte result;
    long time;
    int traceId;
    byte ack;
    byte[] app = new byte[32];
    byte receiveType;
    byte senderType;
    byte[] body = new byte[0];

    /** Reads one frame; null at the end of the stream. */
    static ImFrame read(DataInputStream in) throws IOException {
        int start;
        try {
            start = in.readByte();
        } catch (java.io.EOFException e) {
            return null;
        }
        if (start != START_TAG) {
            throw new IOException("bad start tag " + start);
        }
        ImFrame frame = new ImFrame();
        int length = in.readShort();
        frame.command = in.readShort();
        frame.uid = in.readLong();
        frame.clientId = in.readByte();
        in.readByte(); // version
        in.readByte(); // clientType
        frame.result = in.readByte();
        frame.time = in.readLong();
        in.readLong(); // receiveId
        in.readLong(); // ip
        in.readInt(); // port
        frame.traceId = in.readInt();
        frame.ack = in.readByte();
        in.readFully(frame.app);
        frame.receiveType = in.readByte();
        frame.senderType = in.readByte();
        in.readFully(new byte[13]);
        frame.body = new byte[length - 98];
        in.readFully(frame.body);
        if (in.readByte() != END_TAG) {
            throw new IOException("bad end tag");
        }
        return frame;
    }

    /** The reply to this request: same command, trace id and app, ack 1, the server's time. */
    ImFrame reply(byte result, byte[] body) {
        ImFrame reply = push(command, uid, body);
        reply.traceId = traceId;
        reply.ack = 1;
        reply.result = result;
        reply.app = app;
        reply.clientId = clientId;
        reply.receiveType = receiveType;
        reply.senderType = senderType;
        return reply;
    }

    /** A frame the server sends on its own (ack 0). */
    static ImFrame push(short command, long uid, byte[] body) {
        ImFrame frame = new ImFrame();
        frame.command = command;
        frame.uid = uid;
        frame.time = System.currentTimeMillis();
        frame.body = body;
        return frame;
    }

    void write(DataOutputStream out) throws IOException {
        synchronized (out) {
            out.writeByte(START_TAG);
            out.writeShort(body.length + 98);
            out.writeShort(command);
            out.writeLong(uid);
            out.writeByte(clientId);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(result);
            out.writeLong(time);
            out.writeLong(0);
            out.writeLong(0);
            out.writeInt(0);
            out.writeInt(traceId);
            out.writeByte(ack);
            out.write(app, 0, 32);
            out.writeByte(receiveType);
            out.writeByte(senderType);
            out.write(new byte[13]);
            out.write(body);
            out.writeByte(END_TAG);
            out.flush();
        }
    }
}
