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
    private short m_aAllAnimPieceData[][];
    private short m_aAllAnimCollData[][];
    private short m_aAllAnimViewData[][];
    private byte m_aAllPieceCount[];
    private short m_aAllAnimData[][];
    private String path;

    public Sprite(String path) {
        this.path = path;
    }

    public int getPieceGroup(int currAnim, int loc) {
        return (m_aAllAnimData[currAnim][loc] & 0xFFFF) >> 10;
    }

    public int getFrameSize(int currAnim) {
        return (int) m_aAllAnimData[currAnim].length;
    }

    public void load(DataInputStream in, boolean mirrorX) throws IOException {
        this.mirrored = mirrorX;
        int PnumBytes = in.readByte();
        m_nPieceCount = in.readUnsignedShort();
        m_aPiecePosX = new short[m_nPieceCount];
        m_aPiecePosY = new short[m_nPieceCount];
        m_aPieceWidth = new short[m_nPieceCount];
        m_aPieceHeight = new short[m_nPieceCount];
        for (int i = 0; i < m_nPieceCount; i++) {
            m_aPiecePosX[i] = (short) ((PnumBytes & 1) != 0 ? in.readShort() : in.readUnsignedByte());
            m_aPiecePosY[i] = (short) ((PnumBytes & 2) != 0 ? in.readShort() : in.readUnsignedByte());
            m_aPieceWidth[i] = (short) ((PnumBytes & 4) != 0 ? in.readShort() : in.readUnsignedByte());
            m_aPieceHeight[i] = (short) ((PnumBytes & 8) != 0 ? in.readShort() : in.readUnsignedByte());
        }
        int PnumBytes3 = in.readUnsignedByte();
        m_aAllAnimPieceData = new short[PnumBytes3][];
        m_aAllAnimCollData = new short[PnumBytes3][4];
        m_aAllAnimViewData = new short[PnumBytes3][4];
        m_aAllPieceCount = new byte[PnumBytes3];
        for (int i = 0; i < PnumBytes3; i++) {
            m_aAllPieceCount[i] = (byte) in.readUnsignedByte();
            m_aAllAnimPieceData[i] = new short[m_aAllPieceCount[i] * 4];
            for (int j = 0; j < m_aAllPieceCount[i]; j++) {
                int index = j << 2;
                m_aAllAnimPieceData[i][index] = (short) in.readByte();
                index += 1;
                m_aAllAnimPieceData[i][index] = (short) in.readByte();
                index += 1;
                if ((PnumBytes & 16) != 0) {
                    m_aAllAnimPieceData[i][index] = (short) in.readShort();
                } else {
                    m_aAllAnimPieceData[i][index] = (short) in.readByte();
                }
                index += 1;
                if ((PnumBytes & 32) != 0) {
                    m_aAllAnimPieceData[i][index] = (short) in.readShort();
                } else {
                    m_aAllAnimPieceData[i][index] = (short) in.readByte();
                }
            }
            if ((PnumBytes & 64) == 0) {
                for (int j = 0; j < 4; j++) {
                    m_aAllAnimCollData[i][j] = (short) in.readByte();
                }
            }
            if ((PnumBytes & 128) == 0) {
                for (int j = 0; j < 4; j++) {
                    m_aAllAnimViewData[i][j] = (short) in.readByte();
                }
            }
        }
        int PnumBytes4 = in.readUnsignedByte();
        m_aAllAnimData = new short[PnumBytes4][];
        for (int i = 0; i < PnumBytes4; i++) {
            int PnumBytes5 = in.readUnsignedByte();
            m_aAllAnimData[i] = new short[(short) PnumBytes5];
            for (int j = 0; j < (short) PnumBytes5; j++) {
                int ByteLow = in.readUnsignedByte();
                int ByteHigh = in.readUnsignedByte();
                m_aAllAnimData[i][j] = (short) ((ByteHigh << 8) + ByteLow);
            }
        }
    }

    public void draw(Graphics graphics, Image sprite, int currAnim, int currFrame, int posX, int posY, int trans) {
        boolean bTransX = false;
        boolean bTransY = false;
        if (trans == 1) {
            bTransX = true;
        } else if (trans == 2) {
            bTransY = true;
        } else if (trans == 3) {
            bTransX = true;
            bTransY = true;
        }
        short pieces[] = m_aAllAnimPieceData[m_aAllAnimData[currAnim][currFrame] & 1023];
        for (int i = 0; i < pieces.length; i += 4) {
            int param = pieces[i + 1] & 0xFFFF;
            short x = m_aPiecePosX[pieces[i]];
            short y = m_aPiecePosY[pieces[i]];
            short w = m_aPieceWidth[pieces[i]];
            short h = m_aPieceHeight[pieces[i]];
            boolean flipX = false ^ bTransX;
            boolean flipY = false ^ bTransY;
            boolean rot = (param & 4) != 0;
            flipX ^= (param & 1) != 0;
            flipY ^= (param & 2) != 0;
            // each piece is offset from the sprite's own position
            int pieceX = bTransX ? posX - pieces[i + 2] : posX + pieces[i + 2];
            int pieceY = bTransY ? posY - pieces[i + 3] : posY + pieces[i + 3];
            int trans2 = 0;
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
                if (flipX) {
                    pieceX -= w;
                }
                if (flipY) {
                    pieceY -= h;
                }
                trans2 = flipCode(flipX, flipY);
            }
            if (pieceX + w >= 0 && pieceX <= GameCanvas.screenWidth) {
                if (pieceY + h >= 0 && pieceY <= GameCanvas.screenHeight) {
                    GameCanvas.drawImageRegion(graphics, sprite, x, y, w, h, trans2, pieceX, pieceY, 0);
                }
            }
        }
    }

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
