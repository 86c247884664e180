/*
 * Plays one sound resource at a time through a single static MediaPlayer. play stops and releases
 * any current player before creating the next one, and stop clears the reference.
 */
package zallavel.livewallpaper.love;

import android.content.Context;
import android.media.MediaPlayer;

public class Music
{
    private static MediaPlayer mp = null;
    public static void play(Context context, int resource) 
    {
          stop(context);
          try {
                    // MediaPlayer.create returns null when it cannot create the player, so the
                    // catch covers the calls that follow it.
                    mp = MediaPlayer.create(context, resource);            
                    mp.setLooping(false);
                    mp.start();
     		} catch (NullPointerException e) {
                   e.printStackTrace();
 		   }
     }
 
    public static void stop(Context context)
    {
          if(mp!= null)
          {    mp.stop();
                mp.release();
                mp=null;
          }
    }
}
