/*
 * Holds a version check answer: the new version string, an upgrade tip and an upgrade URL, with
 * plain void setters. Unlike the other models here, it does not extend BaseEntity.
 */
package com.brateza.trackcar.model;

public class VersionCheck{
	private String upgradeUrl;
	private String upgradeTip;
	private String newVersion;


	public String getNewVersion(){
		return newVersion;
	}

	public String getUpgradeTip(){
		return upgradeTip;
	}

	public String getUpgradeUrl(){
		return upgradeUrl;
	}

	public void setNewVersion(String newVersion){
		this.newVersion = newVersion;
	}

	public void setUpgradeTip(String upgradeTip){
		this.upgradeTip = upgradeTip;
	}

	public void setUpgradeUrl(String upgradeUrl){
		this.upgradeUrl = upgradeUrl;
	}
}
