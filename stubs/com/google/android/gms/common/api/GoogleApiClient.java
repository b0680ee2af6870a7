/*
 * Plain stand-in for the Google Play games sign-in client; the service is not rebuilt here. No
 * player is signed in unless a test's own call sets currentPlayer.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
	public Player currentPlayer;
}
