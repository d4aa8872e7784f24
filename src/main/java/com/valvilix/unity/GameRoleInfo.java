/*
 * Holds one game character's server, role, balance, VIP, level and party details as plain strings.
 * Every field starts null and is only changed through its setter, with no validation or parsing of
 * any value.
 */
package com.valvilix.unity;

public class GameRoleInfo {

	private String serverID;
	private String serverName;
	/**
	 * Kept as a String like the level fields, so any numeric meaning is left to whoever reads it;
	 * nothing here converts it.
	 */
	private String gameBalance;
	private String gameRoleID;
	private String gameRoleName;
	private String vipLevel;
	private String gameUserLevel;
	private String partyName;
	
	public GameRoleInfo() {
		// default contructor
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGameBalance() {
		return gameBalance;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	public String getGameRoleID() {
		return gameRoleID;
	}

	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}

	public String getGameRoleName() {
		return gameRoleName;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getGameUserLevel() {
		return gameUserLevel;
	}

	public void setGameUserLevel(String gameUserLevel) {
		this.gameUserLevel = gameUserLevel;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
}
