/*
 * Bundles four integer counters with three lists of Clue, News and Community items into one object
 * extending BaseEntity, using plain getters and setters.
 */
package com.brateza.trackcar.model;

import java.util.ArrayList;
import java.util.List;

public class HomeInfo extends BaseEntity{
	private int allClue;
	private int allReward;
	private int nowClue;
	private int nowReward;
	/**
	 * Each list starts as an empty ArrayList, so a fresh instance returns an empty list rather
	 * than null. The setters replace the list reference itself, and passing null undoes this.
	 */
	private List<Clue> carClue = new ArrayList<Clue>();
	private List<News> wordPress = new ArrayList<News>();
	private List<Community> userCommunity = new ArrayList<Community>();
	
	public int getAllClue() {
		return allClue;
	}
	public void setAllClue(int allClue) {
		this.allClue = allClue;
	}
	public int getAllReward() {
		return allReward;
	}
	public void setAllReward(int allReward) {
		this.allReward = allReward;
	}
	public int getNowClue() {
		return nowClue;
	}
	public void setNowClue(int nowClue) {
		this.nowClue = nowClue;
	}
	public int getNowReward() {
		return nowReward;
	}
	public void setNowReward(int nowReward) {
		this.nowReward = nowReward;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this object's contents.
	 */
	public List<Clue> getCarClue() {
		return carClue;
	}
	public void setCarClue(List<Clue> carClue) {
		this.carClue = carClue;
	}
	public List<News> getWordPress() {
		return wordPress;
	}
	public void setUserCommunity(List<Community> userCommunity) {
		this.userCommunity = userCommunity;
	}
	public void setWordPress(List<News> wordPress) {
		this.wordPress = wordPress;
	}
	public List<Community> getUserCommunity() {
		return userCommunity;
	}
}
