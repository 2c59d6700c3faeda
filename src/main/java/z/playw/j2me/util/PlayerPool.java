package z.playw.j2me.util;

import javax.microedition.media.Player;

/**
 * Small singleton for stopping and deallocating reusable media players.
 */
public final class PlayerPool {
  /** Player count setting, defaults to 100. */
  public static int maxPlayers = 100;

  /** Shared pool instance. */
  private static PlayerPool instance;

  /** Managed media player references. */
  private static Player[] players;

  /** Highest initialized player slot. */
  private static int lastIndex;

  private PlayerPool() {
    // There are always 12 slots, whatever maxPlayers holds. lastIndex -1 makes stopAll do nothing
    // until a slot index is recorded there.
    players = new Player[12];
    lastIndex = -1;
  }

  /**
   * Returns the shared pool instance.
   *
   * @return pool singleton
   */
  public static final PlayerPool getInstance() {
    if (instance == null) {
        instance = new PlayerPool();
    }
    return instance;
  }

  /** Stops and deallocates all registered players. */
  public final void stopAll() {
    for (int i = 0; i <= lastIndex; i++) {
        stopPlayer(i);
    }
  }

  /** Stops and deallocates one registered player, trying up to three times. */
  public final void stopPlayer(int player) {
          // An index out of range or an empty slot is ignored.
          if (player < 0 || player >= 12 || players[player] == null) {
              return;
          }

          boolean stopped = false;
          // Tries up to three times until stop and deallocate both succeed; if deallocate throws,
          // the next attempt calls stop again. The slot keeps its reference afterwards.
          for (int tries = 0; !stopped && tries < 3; tries++) {
              try {
                  players[player].stop();
                  players[player].deallocate();
                  stopped = true;
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
          }
      }
  }
