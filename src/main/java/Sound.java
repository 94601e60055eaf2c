import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One of the nine sounds, indexed by the canvas's SD_ constants. It plays its own resource,
 * /Res/snd/<index>.mid, through the MMAPI player that the phone supplies. A phone that cannot
 * make or start the player leaves the game silent, never stopped.
 */
class Sound {
	Player mPlayer;

	// The canvas passes 1000 as nTime for every sound; playing needs only the index.
	Sound( int nTime, int nIndex ) {
		createPlayer(nIndex);
	}

	private void createPlayer( int nIndex ) {
		try {
			mPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Res/snd/" + nIndex + ".mid"), "audio/midi");
			mPlayer.realize();
			mPlayer.prefetch();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			// A null player marks the sound silent; startSound and stopSound then do nothing.
			mPlayer = null;
		}
	}

	/**
	 * Starts the sound from its beginning: nLoop 1 plays it until stopSound (music and the bomb),
	 * 0 plays it once (effects). bEffect, true from playSound and false from startBGMusic, changes
	 * nothing here. A phone may close a player that has played out; a new one then takes its place.
	 */
	void startSound( int nIndex, int nLoop, boolean bEffect ) {
		if ( mPlayer != null && mPlayer.getState() == Player.CLOSED ) {
			createPlayer(nIndex);
		}
		if ( mPlayer == null ) return;
		try {
			// Stop and rewind first, so a sound that is still playing starts over.
			mPlayer.stop();
			mPlayer.setMediaTime(0);
			// In MMAPI a loop count of -1 repeats without end, and 1 plays once.
			mPlayer.setLoopCount(nLoop == 1 ? -1 : 1);
			mPlayer.start();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	void stopSound() {
		// A closed player is left alone, since MMAPI does not let it be stopped.
		if ( mPlayer == null || mPlayer.getState() == Player.CLOSED ) return;
		try {
			mPlayer.stop();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
