/* Plain stand-in for the Google Play games entry point; the service is not rebuilt here. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final PlayersApi Players = new PlayersApi();

	public static final class PlayersApi {
		public Player getCurrentPlayer(GoogleApiClient client) {
			return client.currentPlayer;
		}
	}
}
