/*
 * Carries one frame of the IM protocol as public fields: header values, two fixed-size byte arrays
 * and the body. The frame crosses processes as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and width, and CREATOR uses
 * that constructor to rebuild a frame. A new frame's start and end fields already hold the frame
 * tags.
 */
package com.cyroza.im.protobuf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One frame of the IM TCP protocol: the 96-byte header between START_TAG and END_TAG, and the
 * protobuf body (layout in MessageDecoder / MessageEncoder). Crosses the AIDL boundary from the IM
 * service to the app, so it is Parcelable.
 */
public class Protocol implements Parcelable {

    /**
     * These are the frame delimiters, and every new Protocol begins and ends with them unless the
     * start and end fields are overwritten.
     */
    public static final byte START_TAG = 0x5B;
    public static final byte END_TAG = 0x5D;

    public byte start = START_TAG;
    public short length;
    public short command;
    public long uid;
    public byte clientId;
    public byte version;
    public byte clientType;
    public byte result;
    public long time;
    public long receiveId;
    public long ip;
    public int port;
    public int traceId;
    public byte ack;
    /**
     * The sizes 32 and 13 apply only to new frames. After unparcelling, each array has whatever
     * length the sender wrote.
     */
    public byte[] app = new byte[32];
    public byte receiveType;
    public byte senderType;
    public byte[] supply = new byte[13];
    /**
     * The body is an empty array rather than null, so a frame with no body still comes back from a
     * Parcel with a non-null array. bodyLength is its own field and is not computed from
     * body.length.
     */
    public byte[] body = new byte[0];
    public int bodyLength;
    public byte end = END_TAG;

    public static final Parcelable.Creator<Protocol> CREATOR = new Creator<Protocol>() {
        @Override
        public Protocol createFromParcel(Parcel source) {
            return new Protocol(source);
        }

        @Override
        public Protocol[] newArray(int size) {
            return new Protocol[size];
        }
    };

    public Protocol() {
    }

    protected Protocol(Parcel in) {
        start = in.readByte();
        // The shorts travel as ints and are cast back. writeInt sign-extended them, so the cast
        // restores the same value; for example, a length of -1 stays -1.
        length = (short) in.readInt();
        command = (short) in.readInt();
        uid = in.readLong();
        clientId = in.readByte();
        version = in.readByte();
        clientType = in.readByte();
        result = in.readByte();
        time = in.readLong();
        receiveId = in.readLong();
        ip = in.readLong();
        port = in.readInt();
        traceId = in.readInt();
        ack = in.readByte();
        app = in.createByteArray();
        receiveType = in.readByte();
        senderType = in.readByte();
        supply = in.createByteArray();
        body = in.createByteArray();
        bodyLength = in.readInt();
        end = in.readByte();
    }

    /**
     * The write order must match the Parcel constructor field for field. A new field has to be
     * added at the same position in both, or every later field is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(start);
        dest.writeInt(length);
        dest.writeInt(command);
        dest.writeLong(uid);
        dest.writeByte(clientId);
        dest.writeByte(version);
        dest.writeByte(clientType);
        dest.writeByte(result);
        dest.writeLong(time);
        dest.writeLong(receiveId);
        dest.writeLong(ip);
        dest.writeInt(port);
        dest.writeInt(traceId);
        dest.writeByte(ack);
        dest.writeByteArray(app);
        dest.writeByte(receiveType);
        dest.writeByte(senderType);
        dest.writeByteArray(supply);
        dest.writeByteArray(body);
        dest.writeInt(bodyLength);
        dest.writeByte(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTime() {
        return time;
    }

    public int getTraceId() {
        return traceId;
    }

    public byte getResult() {
        return result;
    }
}
