/*
 * Listens for audio focus changes on behalf of a TesouAnime. Only a permanent loss does anything:
 * the listener gives up focus through its stored AudioManager. Gains and transient losses,
 * duckable or not, change nothing.
 */
package unbalance;

import android.media.AudioManager;

class TesouAnimeAudioFocus implements AudioManager.OnAudioFocusChangeListener
{
	final TesouAnime owner;
	final AudioManager audioManager;
	TesouAnimeAudioFocus(final TesouAnime _owner, final AudioManager _audioManager)
	{
		owner = _owner;
		audioManager = _audioManager;
	}
	@Override
	public void onAudioFocusChange(int focusChange)
	{
        switch (focusChange)
        {
        case AudioManager.AUDIOFOCUS_GAIN:
        	// AudioFocusを取得
            break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        	break;
        case AudioManager.AUDIOFOCUS_LOSS:
        	// 他のアプリに取られた（永久的）
        	this.audioManager.abandonAudioFocus(this);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        	break;
        default:
                // nothing to do
        	break;
        }
	}

}
