/*
 * Plays MIDI resources through one shared player, created lazily and reached through the static
 * play and stop entry points. Replaying the current track restarts the existing player. A new name
 * closes the old player and builds a fresh one, so at most one player is held at a time.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer
{
  private Player player;
  private static AudioPlayer instance;
  private String currentTrack = "";

  private static AudioPlayer getInstance()
  {
    if(instance == null)
      instance = new AudioPlayer();
    return instance;
  }

  public static void play(String filename, int loops)
  {
    getInstance().startTrack(filename, loops);
    System.out.println("chay file audio");
  }

  private void startTrack(String filename, int loops)
  {
    try
    {
      // Same name as the loaded track: restart the current player without reloading; the loop
      // count set earlier stays in effect.
      if(currentTrack.equals(filename))
      {
        player.stop();
        player.start();
      }
      else
      {
        if(player != null)
        {
          player.stop();
          player.close();
        }
        // The resource name gets ".mid" appended, so "/theme" loads "/theme.mid". realize must
        // come before getControl, and the loop count is set before start, as the media API
        // requires.
        player = Manager.createPlayer("".getClass().getResourceAsStream(filename + ".mid"), "audio/midi");
        player.realize();
        VolumeControl control = (VolumeControl)((Controllable) player).getControl("VolumeControl");
        control.setLevel(100);
        player.setLoopCount(loops);
        player.prefetch();
        player.start();
        // Recorded only after start succeeds, so a failed load keeps the old name and the next
        // call tries the load again.
        currentTrack = filename;
      }
    }
    catch(Exception e)
    {
      System.out.println("loi load file audio");
    }
  }

  public static void stop() throws MediaException
  {
    getInstance().stopPlayer();
  }

  private void stopPlayer() throws MediaException
  {
    if(player != null)
      player.stop();
  }
}
