/*
 * Runs the start-up intro as a timed phase sequence: a logo screen, a prompt that waits for one of
 * two keys and decides whether music resumes, then three title screens. update advances the phase
 * on a clock and handles the prompt keys, and paint draws whatever the current phase shows. update
 * returns false once the sequence ends. The constructor reads GameMIDlet.gs, so the canvas must
 * already exist. releaseImages drops the images and moves the canvas on to state 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen {

    private Image[][] frames;
    private Image[] logos;
    final int frameCount = 3;
    private int step = 0;
    /**
     * Becomes true only when the first of the two prompt keys is pressed, and that choice also
     * resumes music.
     */
    public boolean soundChosen = false;

    public IntroScreen() {
        loadImages();
        layout();
        GameMIDlet.gs.setMode(3);
    }

    public void loadImages() {
        // Setting step and phase to -1 makes the next update start the clock fresh instead of
        // timing from lastTime 0.
        step = -1;
        phase = -1;
        frames = new Image[3][3];
        logos = new Image[5];
        int a = 0;
        int b = 0;
        try {
            // Walks all nine cells row by row. When b reaches 2 it becomes -1 and a advances, so
            // the b++ below restarts it at 0. Cell [0][0] is the background. Every other cell
            // loads "/logo" plus a*10+b, so a=1, b=2 reads /logo12.png.
            while (a <= 2) {
                if (a == 0 && b == 0) {
                    frames[a][b] = Image.createImage("/bg.png");
                } else {
                    frames[a][b] = Image.createImage("/logo" + (a * 10 + b) + ".png");
                }
                if (b >= 2) {
                    b = -1;
                    a++;
                }
                b++;
            }
            logos[0] = Image.createImage("/logo.png");
            logos[1] = Image.createImage("/h_xin.png");
            logos[2] = Image.createImage("/r_xin.png");
            logos[3] = Image.createImage("/b.png");
            logos[4] = Image.createImage("/soundAsk.png");

        } catch (IOException ex) {
            // The exception is only printed, and any image after the failing one stays null.
            ex.printStackTrace();
        }
    }
    private long lastTime = 0;
    private int cursor = 0;

    /**
     * Reads image sizes, so it must run after loadImages. On a screen at least 240 wide,
     * buttonSize is 70, buttonY is baseY+140 and startX is baseX+48, which gives secondX =
     * startX+71 and thirdX = startX+142. Narrower screens use 50, +105 and +35.
     */
    public void layout() {
        gap = logos[1].getWidth() + 4;
        // Centres a row made of half of logos[3]'s width followed by five icon gaps.
        offsetX = (GameCanvas.screenWidth - (logos[3].getWidth() / 2 + gap * 5)) / 2;
        baseX = (GameCanvas.screenWidth - frames[0][0].getWidth()) / 2;
        baseY = (GameCanvas.screenHeight - frames[0][0].getHeight()) / 2;

        buttonSize = GameCanvas.screenWidth >= 240 ? 70 : 50;
        buttonY = GameCanvas.screenWidth >= 240 ? baseY + 140 : baseY + 105;
        startX = GameCanvas.screenWidth >= 240 ? baseX + 48 : baseX + 35;
        secondX = startX + (buttonSize + 1);
        thirdX = startX + (buttonSize + 1) * 2;
    }

    public void releaseImages() {
        int a = 0;
        int b = 0;
        while (a <= 2) {
            frames[a][b] = null;
            if (b >= 2) {
                b = 0;
                a++;
            }
            b++;
        }
        for (int i = 0; i < 5; i++) {
            logos[i] = null;
        }
        frames = null;
        logos = null;
        GameMIDlet.gs.changeState(0);
    }
    private int offsetX;
    private int gap;
    private int baseX;
    private int baseY;
    private int buttonSize;
    private int startX;
    private int secondX;
    private int thirdX;
    private int buttonY;

    public boolean update() {
        // The first call after loadImages only records the start time and enters phase 0.
        if (phase == -1) {
            lastTime = System.currentTimeMillis();
            step = 0;
            phase = 0;
        } else {
            long currentTime = System.currentTimeMillis();
            // Advances once delays[step] milliseconds have passed. The -1 entry never advances by
            // time, so phase 1 holds until a key is pressed. Phase 0 lasts 1500 ms; after the key,
            // phases 2, 3 and 4 last 1500, 2500 and 1000 ms, and phase 5 ends the intro.
            if (currentTime - lastTime >= delays[step] && delays[step] > 0) {
                step++;
                phase++;
                lastTime = currentTime;
            }
        }
        switch (phase) {
            case 1:
                // Both keys jump straight to phase 2 and set step to match, so the timer then uses
                // the 1500 ms entry.
                if (GameCanvas.isJustPressed(262144)) {
                    soundChosen = true;
                    if (soundChosen) {
                        GameMIDlet.gs.resumeMusic();
                    }
                    step = 2;
                    phase = 2;
                } else if (GameCanvas.isJustPressed(524288)) {
                    soundChosen = false;
                    step = 2;
                    phase = 2;
                }
                break;
            case 5:
                // Phase 5 has no screen; returning false reports that the intro is over.
                return false;
        }
        return true;
    }
    private int phase = 0;
    /**
     * Indexed by step, which moves in step with phase.
     */
    private int[] delays = {1500, -1, 1500, 2500, 1000};

    public void paint(Graphics g) {
        GameCanvas.fillBackground(0, g);
        switch (phase) {
            case 0:
                g.drawImage(logos[0], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - logos[0].getHeight()) / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(logos[3], offsetX, GameCanvas.screenHeight / 2 + logos[3].getWidth(), Graphics.VCENTER | Graphics.HCENTER);
                // Five small icons sit one gap apart to the right of logos[3]. Positions 1 to 3
                // use logos[2] and positions 4 and 5 use logos[1].
                for (int a = 1; a <= 5; a++) {
                    int ind = a < 4 ? 2 : 1;
                    g.drawImage(logos[ind], (offsetX + logos[3].getWidth() / 2) + gap * a, GameCanvas.screenHeight / 2 + logos[3].getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            case 1:
                g.drawImage(logos[0], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - logos[0].getHeight()) / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(logos[3], offsetX, GameCanvas.screenHeight / 2 + logos[3].getWidth(), Graphics.VCENTER | Graphics.HCENTER);
                for (int a = 1; a <= 5; a++) {
                    int ind = a < 4 ? 2 : 1;
                    g.drawImage(logos[ind], (offsetX + logos[3].getWidth() / 2) + gap * a, GameCanvas.screenHeight / 2 + logos[3].getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                }
                // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, which pins the prompt image to the
                // bottom-left corner.
                g.drawImage(logos[4], 0, GameCanvas.screenHeight, 36);
                break;
            case 2:
                g.drawImage(frames[0][0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(frames[1][1], startX, buttonY, Graphics.VCENTER | Graphics.HCENTER);
                // The second and third images move by half the difference between the button size
                // and their own width: the second moves right and the third moves left.
                g.drawImage(frames[0][1], secondX + (buttonSize / 2 - frames[0][1].getWidth() / 2) - 0, buttonY, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(frames[0][2], thirdX - (buttonSize / 2 - frames[0][2].getWidth() / 2) + 0, buttonY, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 3:
                g.drawImage(frames[0][0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                for (int f = 0; f < 3; f++) {
                    // cursor grows by one on each paint, so the three frames rotate one slot per
                    // repaint. With cursor 1 the slots show frames[2][1], [2][2] and [2][0].
                    // Spacing here is buttonSize+2, against +1 in phase 4.
                    g.drawImage(frames[2][(cursor + f) % 3], startX + (buttonSize + 2) * f, buttonY, Graphics.VCENTER | Graphics.HCENTER);
                }
                cursor++;
                break;
            case 4:
                g.drawImage(frames[0][0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                for (int f = 0; f < 3; f++) {
                    g.drawImage(frames[1][f], startX + (buttonSize + 1) * f, buttonY, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
        }
    }
}
