/*
 * Plays one animation of a shared sprite. The constructor takes the frame data and image from
 * SpriteCache, setAnimation restarts only on a new id, update steps frames by their tick delays,
 * and draw renders the current frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimator {
  Sprite data;
  Image image;
  int animId;
  int frame;
  int tick;
  int offset = 0;
  int cycles = 0;

  public SpriteAnimator(String name) {
    data = SpriteCache.acquireSprite(name);
    image = SpriteCache.acquireImage(name);
    cycles = 0;
  }

  void setAnimation(int anim) {
    if ( (int) anim != animId) {
      animId = (int) anim;
      frame = 0;
      tick = 0;
    }
  }

  public void toLastFrame() {
    frame = data.getFrameCount(animId) - 1;
    tick = 0;
  }

  void draw(Graphics g, int x, int y, int transform) {
    if (tick >= 0) {
      data.draw(g, image, animId, this.frame, x, y, (transform));
    }
  }

  /**
   * A delay of 0 holds the frame. After the last frame, playback wraps to frame 0 and counts a
   * cycle; the count resets after 201.
   */
  void update() {
    int delay = data.getFrameTicks(animId, frame);
    if (delay == 0)
      return;
    tick++;
    if (tick < delay)
      return;
    tick = 0;
    frame++;
    if (frame >= data.getFrameCount(animId)) {
      cycles++;
      if (cycles > 200)
        cycles = 0;
      this.toLastFrame();
      frame = 0;
    }
  }

  public int getCycles() {
    return cycles;
  }

  public void reset() {
    cycles=0;
    frame = 0;
    tick = 0;
  }
}
