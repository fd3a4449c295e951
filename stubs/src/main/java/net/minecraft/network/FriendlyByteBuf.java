// Host stand-in for the Minecraft API: a packet buffer wrapping a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf src;

    public FriendlyByteBuf(ByteBuf src) { this.src = src; }

    private ByteBuf w(ByteBuf r) { return r == src ? this : r; }

    public FriendlyByteBuf m_130064_(BlockPos p) { writeInt(p.m_123341_()); writeInt(p.m_123342_()); writeInt(p.m_123343_()); return this; }

    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    public FriendlyByteBuf m_130068_(Enum<?> e) { writeInt(e.ordinal()); return this; }

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[readInt()]; }

    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); return this; }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        writeBytes(b);
        return this;
    }

    public String m_130277_() {
        byte[] b = new byte[readInt()];
        readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    // Delegated ByteBuf methods.
    @Override public ByteBufAllocator alloc() { return src.alloc(); }
    @Override public byte[] array() { return src.array(); }
    @Override public int arrayOffset() { return src.arrayOffset(); }
    @Override public ByteBuf asReadOnly() { return w(src.asReadOnly()); }
    @Override public int bytesBefore(byte a) { return src.bytesBefore(a); }
    @Override public int bytesBefore(int a, byte b) { return src.bytesBefore(a, b); }
    @Override public int bytesBefore(int a, int b, byte c) { return src.bytesBefore(a, b, c); }
    @Override public int capacity() { return src.capacity(); }
    @Override public ByteBuf capacity(int a) { return w(src.capacity(a)); }
    @Override public ByteBuf clear() { return w(src.clear()); }
    @Override public int compareTo(ByteBuf a) { return src.compareTo(a); }
    @Override public ByteBuf copy() { return w(src.copy()); }
    @Override public ByteBuf copy(int a, int b) { return w(src.copy(a, b)); }
    @Override public ByteBuf discardReadBytes() { return w(src.discardReadBytes()); }
    @Override public ByteBuf discardSomeReadBytes() { return w(src.discardSomeReadBytes()); }
    @Override public ByteBuf duplicate() { return w(src.duplicate()); }
    @Override public ByteBuf ensureWritable(int a) { return w(src.ensureWritable(a)); }
    @Override public int ensureWritable(int a, boolean b) { return src.ensureWritable(a, b); }
    @Override public boolean equals(Object a) { return src.equals(a); }
    @Override public int forEachByte(int a, int b, io.netty.util.ByteProcessor c) { return src.forEachByte(a, b, c); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a) { return src.forEachByte(a); }
    @Override public int forEachByteDesc(int a, int b, io.netty.util.ByteProcessor c) { return src.forEachByteDesc(a, b, c); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a) { return src.forEachByteDesc(a); }
    @Override public boolean getBoolean(int a) { return src.getBoolean(a); }
    @Override public byte getByte(int a) { return src.getByte(a); }
    @Override public ByteBuf getBytes(int a, ByteBuf b) { return w(src.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c) { return w(src.getBytes(a, b, c)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { return w(src.getBytes(a, b, c, d)); }
    @Override public ByteBuf getBytes(int a, ByteBuffer b) { return w(src.getBytes(a, b)); }
    @Override public int getBytes(int a, FileChannel b, long c, int d) throws IOException { return src.getBytes(a, b, c, d); }
    @Override public int getBytes(int a, GatheringByteChannel b, int c) throws IOException { return src.getBytes(a, b, c); }
    @Override public ByteBuf getBytes(int a, OutputStream b, int c) throws IOException { return w(src.getBytes(a, b, c)); }
    @Override public ByteBuf getBytes(int a, byte[] b) { return w(src.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, byte[] b, int c, int d) { return w(src.getBytes(a, b, c, d)); }
    @Override public char getChar(int a) { return src.getChar(a); }
    @Override public CharSequence getCharSequence(int a, int b, Charset c) { return src.getCharSequence(a, b, c); }
    @Override public double getDouble(int a) { return src.getDouble(a); }
    @Override public float getFloat(int a) { return src.getFloat(a); }
    @Override public int getInt(int a) { return src.getInt(a); }
    @Override public int getIntLE(int a) { return src.getIntLE(a); }
    @Override public long getLong(int a) { return src.getLong(a); }
    @Override public long getLongLE(int a) { return src.getLongLE(a); }
    @Override public int getMedium(int a) { return src.getMedium(a); }
    @Override public int getMediumLE(int a) { return src.getMediumLE(a); }
    @Override public short getShort(int a) { return src.getShort(a); }
    @Override public short getShortLE(int a) { return src.getShortLE(a); }
    @Override public short getUnsignedByte(int a) { return src.getUnsignedByte(a); }
    @Override public long getUnsignedInt(int a) { return src.getUnsignedInt(a); }
    @Override public long getUnsignedIntLE(int a) { return src.getUnsignedIntLE(a); }
    @Override public int getUnsignedMedium(int a) { return src.getUnsignedMedium(a); }
    @Override public int getUnsignedMediumLE(int a) { return src.getUnsignedMediumLE(a); }
    @Override public int getUnsignedShort(int a) { return src.getUnsignedShort(a); }
    @Override public int getUnsignedShortLE(int a) { return src.getUnsignedShortLE(a); }
    @Override public boolean hasArray() { return src.hasArray(); }
    @Override public boolean hasMemoryAddress() { return src.hasMemoryAddress(); }
    @Override public int hashCode() { return src.hashCode(); }
    @Override public int indexOf(int a, int b, byte c) { return src.indexOf(a, b, c); }
    @Override public ByteBuffer internalNioBuffer(int a, int b) { return src.internalNioBuffer(a, b); }
    @Override public boolean isDirect() { return src.isDirect(); }
    @Override public boolean isReadOnly() { return src.isReadOnly(); }
    @Override public boolean isReadable() { return src.isReadable(); }
    @Override public boolean isReadable(int a) { return src.isReadable(a); }
    @Override public boolean isWritable() { return src.isWritable(); }
    @Override public boolean isWritable(int a) { return src.isWritable(a); }
    @Override public ByteBuf markReaderIndex() { return w(src.markReaderIndex()); }
    @Override public ByteBuf markWriterIndex() { return w(src.markWriterIndex()); }
    @Override public int maxCapacity() { return src.maxCapacity(); }
    @Override public int maxWritableBytes() { return src.maxWritableBytes(); }
    @Override public long memoryAddress() { return src.memoryAddress(); }
    @Override public ByteBuffer nioBuffer() { return src.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a, int b) { return src.nioBuffer(a, b); }
    @Override public int nioBufferCount() { return src.nioBufferCount(); }
    @Override public ByteBuffer[] nioBuffers() { return src.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a, int b) { return src.nioBuffers(a, b); }
    @Override public ByteOrder order() { return src.order(); }
    @Override public ByteBuf order(ByteOrder a) { return w(src.order(a)); }
    @Override public boolean readBoolean() { return src.readBoolean(); }
    @Override public byte readByte() { return src.readByte(); }
    @Override public ByteBuf readBytes(ByteBuf a) { return w(src.readBytes(a)); }
    @Override public ByteBuf readBytes(ByteBuf a, int b) { return w(src.readBytes(a, b)); }
    @Override public ByteBuf readBytes(ByteBuf a, int b, int c) { return w(src.readBytes(a, b, c)); }
    @Override public ByteBuf readBytes(ByteBuffer a) { return w(src.readBytes(a)); }
    @Override public int readBytes(FileChannel a, long b, int c) throws IOException { return src.readBytes(a, b, c); }
    @Override public int readBytes(GatheringByteChannel a, int b) throws IOException { return src.readBytes(a, b); }
    @Override public ByteBuf readBytes(OutputStream a, int b) throws IOException { return w(src.readBytes(a, b)); }
    @Override public ByteBuf readBytes(byte[] a) { return w(src.readBytes(a)); }
    @Override public ByteBuf readBytes(byte[] a, int b, int c) { return w(src.readBytes(a, b, c)); }
    @Override public ByteBuf readBytes(int a) { return w(src.readBytes(a)); }
    @Override public char readChar() { return src.readChar(); }
    @Override public CharSequence readCharSequence(int a, Charset b) { return src.readCharSequence(a, b); }
    @Override public double readDouble() { return src.readDouble(); }
    @Override public float readFloat() { return src.readFloat(); }
    @Override public int readInt() { return src.readInt(); }
    @Override public int readIntLE() { return src.readIntLE(); }
    @Override public long readLong() { return src.readLong(); }
    @Override public long readLongLE() { return src.readLongLE(); }
    @Override public int readMedium() { return src.readMedium(); }
    @Override public int readMediumLE() { return src.readMediumLE(); }
    @Override public ByteBuf readRetainedSlice(int a) { return w(src.readRetainedSlice(a)); }
    @Override public short readShort() { return src.readShort(); }
    @Override public short readShortLE() { return src.readShortLE(); }
    @Override public ByteBuf readSlice(int a) { return w(src.readSlice(a)); }
    @Override public short readUnsignedByte() { return src.readUnsignedByte(); }
    @Override public long readUnsignedInt() { return src.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return src.readUnsignedIntLE(); }
    @Override public int readUnsignedMedium() { return src.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return src.readUnsignedMediumLE(); }
    @Override public int readUnsignedShort() { return src.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return src.readUnsignedShortLE(); }
    @Override public int readableBytes() { return src.readableBytes(); }
    @Override public int readerIndex() { return src.readerIndex(); }
    @Override public ByteBuf readerIndex(int a) { return w(src.readerIndex(a)); }
    @Override public int refCnt() { return src.refCnt(); }
    @Override public boolean release() { return src.release(); }
    @Override public boolean release(int a) { return src.release(a); }
    @Override public ByteBuf resetReaderIndex() { return w(src.resetReaderIndex()); }
    @Override public ByteBuf resetWriterIndex() { return w(src.resetWriterIndex()); }
    @Override public ByteBuf retain() { return w(src.retain()); }
    @Override public ByteBuf retain(int a) { return w(src.retain(a)); }
    @Override public ByteBuf retainedDuplicate() { return w(src.retainedDuplicate()); }
    @Override public ByteBuf retainedSlice() { return w(src.retainedSlice()); }
    @Override public ByteBuf retainedSlice(int a, int b) { return w(src.retainedSlice(a, b)); }
    @Override public ByteBuf setBoolean(int a, boolean b) { return w(src.setBoolean(a, b)); }
    @Override public ByteBuf setByte(int a, int b) { return w(src.setByte(a, b)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b) { return w(src.setBytes(a, b)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c) { return w(src.setBytes(a, b, c)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { return w(src.setBytes(a, b, c, d)); }
    @Override public ByteBuf setBytes(int a, ByteBuffer b) { return w(src.setBytes(a, b)); }
    @Override public int setBytes(int a, FileChannel b, long c, int d) throws IOException { return src.setBytes(a, b, c, d); }
    @Override public int setBytes(int a, InputStream b, int c) throws IOException { return src.setBytes(a, b, c); }
    @Override public int setBytes(int a, ScatteringByteChannel b, int c) throws IOException { return src.setBytes(a, b, c); }
    @Override public ByteBuf setBytes(int a, byte[] b) { return w(src.setBytes(a, b)); }
    @Override public ByteBuf setBytes(int a, byte[] b, int c, int d) { return w(src.setBytes(a, b, c, d)); }
    @Override public ByteBuf setChar(int a, int b) { return w(src.setChar(a, b)); }
    @Override public int setCharSequence(int a, CharSequence b, Charset c) { return src.setCharSequence(a, b, c); }
    @Override public ByteBuf setDouble(int a, double b) { return w(src.setDouble(a, b)); }
    @Override public ByteBuf setFloat(int a, float b) { return w(src.setFloat(a, b)); }
    @Override public ByteBuf setIndex(int a, int b) { return w(src.setIndex(a, b)); }
    @Override public ByteBuf setInt(int a, int b) { return w(src.setInt(a, b)); }
    @Override public ByteBuf setIntLE(int a, int b) { return w(src.setIntLE(a, b)); }
    @Override public ByteBuf setLong(int a, long b) { return w(src.setLong(a, b)); }
    @Override public ByteBuf setLongLE(int a, long b) { return w(src.setLongLE(a, b)); }
    @Override public ByteBuf setMedium(int a, int b) { return w(src.setMedium(a, b)); }
    @Override public ByteBuf setMediumLE(int a, int b) { return w(src.setMediumLE(a, b)); }
    @Override public ByteBuf setShort(int a, int b) { return w(src.setShort(a, b)); }
    @Override public ByteBuf setShortLE(int a, int b) { return w(src.setShortLE(a, b)); }
    @Override public ByteBuf setZero(int a, int b) { return w(src.setZero(a, b)); }
    @Override public ByteBuf skipBytes(int a) { return w(src.skipBytes(a)); }
    @Override public ByteBuf slice() { return w(src.slice()); }
    @Override public ByteBuf slice(int a, int b) { return w(src.slice(a, b)); }
    @Override public String toString() { return src.toString(); }
    @Override public String toString(Charset a) { return src.toString(a); }
    @Override public String toString(int a, int b, Charset c) { return src.toString(a, b, c); }
    @Override public ByteBuf touch() { return w(src.touch()); }
    @Override public ByteBuf touch(Object a) { return w(src.touch(a)); }
    @Override public ByteBuf unwrap() { return src; }
    @Override public int writableBytes() { return src.writableBytes(); }
    @Override public ByteBuf writeBoolean(boolean a) { return w(src.writeBoolean(a)); }
    @Override public ByteBuf writeByte(int a) { return w(src.writeByte(a)); }
    @Override public ByteBuf writeBytes(ByteBuf a) { return w(src.writeBytes(a)); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b) { return w(src.writeBytes(a, b)); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b, int c) { return w(src.writeBytes(a, b, c)); }
    @Override public ByteBuf writeBytes(ByteBuffer a) { return w(src.writeBytes(a)); }
    @Override public int writeBytes(FileChannel a, long b, int c) throws IOException { return src.writeBytes(a, b, c); }
    @Override public int writeBytes(InputStream a, int b) throws IOException { return src.writeBytes(a, b); }
    @Override public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return src.writeBytes(a, b); }
    @Override public ByteBuf writeBytes(byte[] a) { return w(src.writeBytes(a)); }
    @Override public ByteBuf writeBytes(byte[] a, int b, int c) { return w(src.writeBytes(a, b, c)); }
    @Override public ByteBuf writeChar(int a) { return w(src.writeChar(a)); }
    @Override public int writeCharSequence(CharSequence a, Charset b) { return src.writeCharSequence(a, b); }
    @Override public ByteBuf writeDouble(double a) { return w(src.writeDouble(a)); }
    @Override public ByteBuf writeFloat(float a) { return w(src.writeFloat(a)); }
    @Override public ByteBuf writeInt(int a) { return w(src.writeInt(a)); }
    @Override public ByteBuf writeIntLE(int a) { return w(src.writeIntLE(a)); }
    @Override public ByteBuf writeLong(long a) { return w(src.writeLong(a)); }
    @Override public ByteBuf writeLongLE(long a) { return w(src.writeLongLE(a)); }
    @Override public ByteBuf writeMedium(int a) { return w(src.writeMedium(a)); }
    @Override public ByteBuf writeMediumLE(int a) { return w(src.writeMediumLE(a)); }
    @Override public ByteBuf writeShort(int a) { return w(src.writeShort(a)); }
    @Override public ByteBuf writeShortLE(int a) { return w(src.writeShortLE(a)); }
    @Override public ByteBuf writeZero(int a) { return w(src.writeZero(a)); }
    @Override public int writerIndex() { return src.writerIndex(); }
    @Override public ByteBuf writerIndex(int a) { return w(src.writerIndex(a)); }
}
