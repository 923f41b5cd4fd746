/*
 * Serves both as one friend record (ids, names, image, country, VIP state, rank, followed flag)
 * and, through the shared instance from GetFriendInfo, as the holder of three lists of such
 * records. Callers fill a list with its insert method, order it with the matching sort method,
 * read it through its getter and empty it with either its clear or its no method, which do the
 * same thing. Every sort orders its list by ascending rank.
 */
package com.belrevex.sango.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendInfo {
	/**
	 * Created by GetFriendInfo on the first call and returned to every later caller.
	 */
	private static FriendInfo friendInfo=null;
	public static FriendInfo GetFriendInfo()
	{
		if (friendInfo == null) {
			friendInfo= new FriendInfo();
		}
		return friendInfo;
	}
	private String imageUrl;
	private String platformId;
	private String userName;
	private int userId;
	private int country;
	private int vipLevel;
	private int rank;
	private boolean isVip;
	private boolean isYearVip;
	private boolean isFollowed;
	
	/**
	 * The getters return these lists themselves, so callers can add to or reorder them directly.
	 */
	private List<FriendInfo> m_userFriendList = new ArrayList<FriendInfo>();
	private List<FriendInfo> m_followedList = new ArrayList<FriendInfo>();
	private List<FriendInfo> m_netFriendList = new ArrayList<FriendInfo>();

	/**
	 * Same effect as noUserFriend; both call clear on the same list.
	 */
	public void clearUserFrienList() {
		m_userFriendList.clear();
	}

	public void clearNetFrienList() {
		m_netFriendList.clear();
	}

	public void clearFollowedList() {
		m_followedList.clear();
	}

	public int getCountry() {
		return country;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<FriendInfo> getList_followed() {
		return m_followedList;
	}

	public List<FriendInfo> getList_netFriend() {
		return m_netFriendList;
	}

	public List<FriendInfo> getList_userFriend() {
		return m_userFriendList;
	}

	public String getPlatformId() {
		return platformId;
	}

	public int getRank() {
		return rank;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * Appends without checking for duplicates, so one friend can be listed twice.
	 */
	public void insertFollowedList(FriendInfo followedList) {
		m_followedList.add(followedList);
	}

	public void insertNetFriendList(FriendInfo netFriendList) {
		m_netFriendList.add(netFriendList);
	}

	public void insertUserFriendList(FriendInfo userFriendList) {
		m_userFriendList.add(userFriendList);
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public boolean isVip() {
		return isVip;
	}

	public boolean isYearVip() {
		return isYearVip;
	}

	/**
	 * Empties the list in place. After this, its getter returns an empty list, and it can still
	 * be cleared, inserted into or sorted.
	 */
	public void noFollowedFriend() {
		m_followedList.clear();
	}

	public void noNetFriend() {
		m_netFriendList.clear();
	}

	public void noUserFriend() {
		m_userFriendList.clear();
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setYearVip(boolean isYearVip) {
		this.isYearVip = isYearVip;
	}

	public void sortFollowedList() {

		// Ranks are compared with explicit branches, not by subtracting, so extreme values such as
		// Integer.MAX_VALUE against -1 still give 1 and do not overflow to a negative result.
		Collections.sort(m_followedList, new Comparator<FriendInfo>() {

			public int compare(FriendInfo friend1, FriendInfo friend2) {

				int rank1 = friend1.getRank();
				int rank2 = friend2.getRank();
				int result_rank = 0;
				// Equal ranks return 0, and Collections.sort is stable, so friends with the same
				// rank keep their insertion order; for example, ranks 3,1,3,2 sort to 1,2,3,3 with
				// the two 3s in their original order.
				if (rank1 != rank2) {
					if (rank1 > rank2) {
						result_rank = 1;
					} else if (rank1 < rank2) {
						result_rank = -1;
					}
				}
				return result_rank;

			}

		});
	}

	// 排序netFriendList
	public void sortNetFriendList() {

		// Uses the same ascending-by-rank order as sortFollowedList, with the same handling of
		// ties.
		Collections.sort(m_netFriendList, new Comparator<FriendInfo>() {

			public int compare(FriendInfo friend1, FriendInfo friend2) {

				int rank1 = friend1.getRank();
				int rank2 = friend2.getRank();
				int result_rank = 0;
				if (rank1 != rank2) {
					if (rank1 > rank2) {
						result_rank = 1;
					} else if (rank1 < rank2) {
						result_rank = -1;
					}
				}
				return result_rank;
			}

		});

	}

	// 排序userFriendList
	public void sortUserFriendList() {

		// Uses the same ascending-by-rank order as the other two sorts.
		Collections.sort(m_userFriendList, new Comparator<FriendInfo>() {

			public int compare(FriendInfo friend1, FriendInfo friend2) {

				int rank1 = friend1.getRank();
				int rank2 = friend2.getRank();
				int result_rank = 0;
				if (rank1 != rank2) {
					if (rank1 > rank2) {
						result_rank = 1;
					} else if (rank1 < rank2) {
						result_rank = -1;
					}
				}
				return result_rank;

			}

		});
	}
}
