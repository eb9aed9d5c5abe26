/*
 * Enumerates application events, each able to carry an optional payload; setPayload returns the
 * constant itself so a call can be chained straight into a post.
 */
package app.util;

public enum AppEvent {
	HINTS_EARNED, HINTS_DEDUCTED, EARN_HINTS_UPDATED, DAILY_UPDATED, LOGOS_UPDATED,
	LOGOS_SYNC_COMPLETED, USER_UPDATED, USER_SYNC_COMPLETED, USER_CHANGED, ANSWERS_UPDATED,
	PACKS_UPDATED, PACK_TYPES_UPDATED, FACEBOOK_FRIENDS_DATA_UPDATED, IN_APP_PURCHASE_ITEMS_UPDATED,
	MP_USER_STATE_CHANGED, NETWORK_CONNECTION_CHANGED, GAME_DATA_UPDATED;

	/**
	 * The payload lives on the shared enum constant, so each setPayload replaces the value seen by
	 * every holder of that constant.
	 */
	private Object payload;

	public Object getPayload() {
		return payload;
	}

	public AppEvent setPayload(Object payload) {
		this.payload = payload;
		return this;
	}
}
