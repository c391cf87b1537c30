/*
 * Starts a MediaPlayer once it reports prepared; onCompletion is an empty method.
 */
package unbalance;

import android.media.MediaPlayer;

class TesouAnimePlayerPrepared implements MediaPlayer.OnPreparedListener
{
	final TesouAnime owner;
	TesouAnimePlayerPrepared(final TesouAnime _owner) {
		owner = _owner;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	public void onCompletion(MediaPlayer mp) {
	}
}
