/**
 * When run, compares game.cellYs and game.cellXs at game.animFrame and sets hasUnlockedItem to
 * whether the Y value is at least the X value. In both cases it sets screenState 1111 and lays out
 * the matching message within panelBounds[2] and [3].
 */
class ResultThread
    extends Thread
{
  private GameCanvas game;

  public synchronized void run()
  {

    try
    {
      int i = 1;
    }
    catch (Exception e)
    {
      System.out.println("Exception");
    }
    if (game.cellYs[game.animFrame] >= game.cellXs[game.animFrame])
    {
      game.hasUnlockedItem = true;
      game.screenState = 1111;
      GameCanvas.invokeLayoutText(game,
                            "操作成功，感谢您对游戏的认可，稍后您将会收到确认短信。", game.panelBounds[2],
                            game.panelBounds[3]);
    }
    else
    {
      game.hasUnlockedItem = false;
      game.screenState = 1111;

      GameCanvas.invokeLayoutText(game, "对不起，操作失败！",
                            game.panelBounds[2], game.panelBounds[3]);
    }


  }
}
