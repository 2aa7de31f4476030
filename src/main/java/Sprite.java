/*
 * Holds sprite layout read from a binary stream and draws one animation frame at a time. Pieces
 * are source rectangles in an image, frames are lists of placed pieces, and animations are lists
 * of frame indexes with tick counts. load must run before draw, getFrameTicks or getFrameCount.
 * The Image is passed to each draw call rather than stored. draw combines the whole-sprite flips
 * from its trans argument with per-piece flip and rotate bits, then blits each piece region
 * through GameCanvas.drawImageRegion.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    public boolean mirrored;
    private int m_nPieceCount;
    private short m_aPieceWidth[];
    private short m_aPieceHeight[];
    private short m_aPiecePosX[];
    private short m_aPiecePosY[];
    private short m_aFramePieceData[][];
    private short m_aFrameCollData[][];
    private short m_aFrameViewData[][];
    private byte m_aFramePieceCount[];
    private short m_aAllAnimData[][];
    private String path;

    public Sprite(String path) {
        this.path = path;
    }

    public int getFrameTicks(int currAnim, int loc) {
        // Each animation entry packs the frame index in its low 10 bits and a tick count in its
        // top 6. Masking with 0xFFFF removes sign extension, so the shift yields 0 to 63.
        return (m_aAllAnimData[currAnim][loc] & 0xFFFF) >> 10;
    }

    public int getFrameCount(int currAnim) {
        return (int) m_aAllAnimData[currAnim].length;
    }

    public void load(DataInputStream in, boolean mirrorX) throws IOException {
        this.mirrored = mirrorX;
        // Flag bits 0 to 3 make piece x, y, width and height 16-bit shorts instead of unsigned
        // bytes. Bits 4 and 5 do the same for each placed piece's x and y offsets, which are
        // otherwise signed bytes. Bits 6 and 7, when set, skip the 4-byte collision and view
        // boxes, which then stay zero.
        int flags = in.readByte();
        m_nPieceCount = in.readUnsignedShort();
        m_aPiecePosX = new short[m_nPieceCount];
        m_aPiecePosY = new short[m_nPieceCount];
        m_aPieceWidth = new short[m_nPieceCount];
        m_aPieceHeight = new short[m_nPieceCount];
        for (int i = 0; i < m_nPieceCount; i++) {
            m_aPiecePosX[i] = (short) ((flags & 1) != 0 ? in.readShort() : in.readUnsignedByte());
            m_aPiecePosY[i] = (short) ((flags & 2) != 0 ? in.readShort() : in.readUnsignedByte());
            m_aPieceWidth[i] = (short) ((flags & 4) != 0 ? in.readShort() : in.readUnsignedByte());
            m_aPieceHeight[i] = (short) ((flags & 8) != 0 ? in.readShort() : in.readUnsignedByte());
        }
        int numFrames = in.readUnsignedByte();
        m_aFramePieceData = new short[numFrames][];
        m_aFrameCollData = new short[numFrames][4];
        m_aFrameViewData = new short[numFrames][4];
        m_aFramePieceCount = new byte[numFrames];
        for (int i = 0; i < numFrames; i++) {
            m_aFramePieceCount[i] = (byte) in.readUnsignedByte();
            m_aFramePieceData[i] = new short[m_aFramePieceCount[i] * 4];
            for (int j = 0; j < m_aFramePieceCount[i]; j++) {
                // Each placed piece takes four slots: piece index, flip and rotate bits, x offset
                // and y offset.
                int index = j << 2;
                m_aFramePieceData[i][index] = (short) in.readByte();
                index += 1;
                m_aFramePieceData[i][index] = (short) in.readByte();
                index += 1;
                if ((flags & 16) != 0) {
                    m_aFramePieceData[i][index] = (short) in.readShort();
                } else {
                    m_aFramePieceData[i][index] = (short) in.readByte();
                }
                index += 1;
                if ((flags & 32) != 0) {
                    m_aFramePieceData[i][index] = (short) in.readShort();
                } else {
                    m_aFramePieceData[i][index] = (short) in.readByte();
                }
            }
            if ((flags & 64) == 0) {
                for (int j = 0; j < 4; j++) {
                    m_aFrameCollData[i][j] = (short) in.readByte();
                }
            }
            if ((flags & 128) == 0) {
                for (int j = 0; j < 4; j++) {
                    m_aFrameViewData[i][j] = (short) in.readByte();
                }
            }
        }
        int numAnims = in.readUnsignedByte();
        m_aAllAnimData = new short[numAnims][];
        for (int i = 0; i < numAnims; i++) {
            int numEntries = in.readUnsignedByte();
            m_aAllAnimData[i] = new short[(short) numEntries];
            for (int j = 0; j < (short) numEntries; j++) {
                // Entries are little-endian. A low byte of 0x05 with a high byte of 0x0C gives
                // 0x0C05, which is frame 5 shown for 3 ticks.
                int ByteLow = in.readUnsignedByte();
                int ByteHigh = in.readUnsignedByte();
                m_aAllAnimData[i][j] = (short) ((ByteHigh << 8) + ByteLow);
            }
        }
    }

    public void draw(Graphics graphics, Image sprite, int currAnim, int currFrame, int posX, int posY, int trans) {
        boolean bTransX = false;
        boolean bTransY = false;
        // trans 1 mirrors the whole sprite horizontally, 2 vertically and 3 both ways; any other
        // value draws it as stored.
        if (trans == 1) {
            bTransX = true;
        } else if (trans == 2) {
            bTransY = true;
        } else if (trans == 3) {
            bTransX = true;
            bTransY = true;
        }
        // The frame is chosen by the low 10 bits of the animation entry.
        short pieces[] = m_aFramePieceData[m_aAllAnimData[currAnim][currFrame] & 1023];
        for (int i = 0; i < pieces.length; i += 4) {
            int param = pieces[i + 1] & 0xFFFF;
            short x = m_aPiecePosX[pieces[i]];
            short y = m_aPiecePosY[pieces[i]];
            short w = m_aPieceWidth[pieces[i]];
            short h = m_aPieceHeight[pieces[i]];
            boolean flipX = false ^ bTransX;
            boolean flipY = false ^ bTransY;
            // Per-piece bit 1 flips X, 2 flips Y and 4 rotates. The flips are XORed with the
            // sprite-wide ones, so a piece flipped in the data comes out unflipped when the whole
            // sprite is mirrored the same way.
            boolean rot = (param & 4) != 0;
            flipX ^= (param & 1) != 0;
            flipY ^= (param & 2) != 0;
            // each piece is offset from the sprite's own position
            int pieceX = bTransX ? posX - pieces[i + 2] : posX + pieces[i + 2];
            // As with pieceX, mirroring negates the offset so the piece lands on the other side of
            // the sprite position.
            int pieceY = bTransY ? posY - pieces[i + 3] : posY + pieces[i + 3];
            int trans2 = 0;
            // flipCode's result is remapped to one of four rotated transform codes, 5, 7, 4 or 6.
            // Each case moves the position by h, w or both; with no flips, code 5 is used and
            // pieceX moves left by h.
            if (rot) {
                trans2 = flipCode(flipX, flipY);
                if (trans2 == 0) {
                    trans2 = 5;
                    pieceX -= h;
                } else if (trans2 == 1) {
                    pieceX -= h;
                    pieceY -= w;
                    trans2 = 7;
                } else if (trans2 == 2) {
                    trans2 = 4;
                } else if (trans2 == 3) {
                    trans2 = 6;
                    pieceY -= w;
                }
            } else {
                // An unrotated flip moves the position back by the piece size, so the mirrored
                // piece covers the mirror-image span. A piece 16 wide at offset 10, under
                // horizontal mirroring, starts at posX-26 and covers up to posX-10.
                if (flipX) {
                    pieceX -= w;
                }
                if (flipY) {
                    pieceY -= h;
                }
                trans2 = flipCode(flipX, flipY);
            }
            // Pieces lying wholly off screen are skipped; the test uses the unrotated width and
            // height.
            if (pieceX + w >= 0 && pieceX <= GameCanvas.screenWidth) {
                if (pieceY + h >= 0 && pieceY <= GameCanvas.screenHeight) {
                    GameCanvas.drawImageRegion(graphics, sprite, x, y, w, h, trans2, pieceX, pieceY, 0);
                }
            }
        }
    }

    /**
     * Maps a flip pair to MIDP 2.0 Sprite transform values: no flip gives 0, vertical only 1
     * (TRANS_MIRROR_ROT180), horizontal only 2 (TRANS_MIRROR), and both 3 (TRANS_ROT180).
     */
    public static int flipCode(boolean transX, boolean transY) {
        if (transX) {
            if (transY) {
                return 3;
            } else {
                return 2;
            }
        } else if (transY) {
            return 1;
        } else {
            return 0;
        }
    }
}
