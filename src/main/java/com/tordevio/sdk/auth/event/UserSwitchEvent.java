/*
 * Event value object pairing a new primary Authentication with a new team Authentication; the
 * constructor stores both as given, with no null checks, and the getters return them unchanged.
 */
package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

public class UserSwitchEvent {
	
	protected Authentication newPrimaryAuthentication;
	protected Authentication newTeamAuthentication;
	
	public UserSwitchEvent(Authentication primary, Authentication team) {
		this.newPrimaryAuthentication = primary;
		this.newTeamAuthentication = team;
	}	
	
	public Authentication getNewPrimaryAuthentication() {
		return newPrimaryAuthentication;
	}
	public Authentication getNewTeamAuthentication() {
		return newTeamAuthentication;
	}
}
