/*
 * Fetches card data from three endpoints and hands the results to subclass callbacks. Each public
 * method starts its own AsyncTask, which builds a URL from a base URL fixed in the constructor
 * plus a parameter string from the subclass. It then reads JSON through JsonUtil in the background
 * and dispatches the result in onPostExecute on the main thread. Fetching availability merges the
 * owned-cards list into the full list before reporting.
 */
package com.jy.library.util;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DrawCardAction {
	public abstract void onFetchCardsAvailability(JSONArray cardsArray);
	public abstract void onDrawCardSuccess(JSONObject resultObj);
	public abstract void onDrawCardFailed(JSONObject resultObj);
	
	public abstract void onFetchOwnedCards(JSONArray ownedCards);
	
	/**
	 * These parameter getters are called from doInBackground, so they run off the main thread.
	 */
	public abstract String getAllCardsUrlParameters();
	public abstract String getOwnCardsUrlParameters();
	public abstract String getDrawCardUrlParameters(String activityId);

	/**
	 * Base URLs
	 */
	private String allCardsBaseUrl;
	private String ownedCardsBaseUrl;
	private String drawCardBaseUrl;

	public DrawCardAction(String allCardsBaseUrl, String ownedCardBaseUrl, String drawCardBaseUrl) {
		this.allCardsBaseUrl = allCardsBaseUrl;
		this.ownedCardsBaseUrl = ownedCardBaseUrl;
		this.drawCardBaseUrl = drawCardBaseUrl;
	}

	/**
	 * 检查可领取的活动或卡券
	 */
	public void fetchCardsAvailability() {
		new CheckAvailableCardsTask().execute();
	}

	public void drawCard(String activityId) {
		new DrawCardTask().execute(activityId);
	}

	public void fetchOwnedCards() {
		new OwnedCardsTask().execute();
	}
	
	private class CheckAvailableCardsTask extends AsyncTask<Integer, String, JSONArray> {
		@Override
		protected JSONArray doInBackground(Integer... params) {

			JSONArray allCardsArray = JsonUtil.readJsonArrayFromUrl(allCardsBaseUrl + getAllCardsUrlParameters());
			JSONArray ownedCardsArray = JsonUtil.readJsonArrayFromUrl(ownedCardsBaseUrl + getOwnCardsUrlParameters());

			JSONArray allCardsWithAvailability = calculateAvailableCards(allCardsArray, ownedCardsArray);

			return allCardsWithAvailability;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			// A null result, from a null all-cards fetch or a JSON error during the merge, is only
			// logged; the subclass callback is skipped.
			if (result == null) {
				System.out.println("UpdateTask null");
			}
			else {
				onFetchCardsAvailability(result);
			}
		}
	}

	/**
	 * 
	 * @param allCardsArray       活动卡片或卡券总数组
	 * @param ownedCardsArray    获取到的活动卡片或卡券总数组
	 * @return                              带可领取的活动卡片数组或卡券    
	 */
	private JSONArray calculateAvailableCards(JSONArray allCardsArray, JSONArray ownedCardsArray) {
		// Mutates allCardsArray in place: each entry whose activity_id matches an owned entry gets
		// that entry's card_id. For example, all [{a1},{a2}] with owned [{a2, card_id c9}] marks
		// only a2 with c9. A null owned list returns the full list unchanged, and a missing key
		// returns null.
		if (allCardsArray == null) {
			allCardsArray = null;
		}
		else if (ownedCardsArray == null) {
			//do nothing
		}
		else {
			try {
				for (int i = 0; i < ownedCardsArray.length(); i++) {
					JSONObject jsoOwned = ownedCardsArray.getJSONObject(i);

					for (int j = 0; j < allCardsArray.length(); j++) {
						JSONObject jsoAll = allCardsArray.getJSONObject(j);
						if (jsoAll.getString("activity_id").equals(jsoOwned.getString("activity_id"))) {
							jsoAll.put("card_id", jsoOwned.getString("card_id"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		return allCardsArray;
	}

	private class DrawCardTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... arg0) {
			// Only the first argument is used; drawCard always passes exactly one.
			String activity = arg0[0];

			String url = drawCardBaseUrl + getDrawCardUrlParameters(activity);
			Log.e("", "url = "+url);
			JSONObject returnObject = JsonUtil.readJsonObjectFromUrl(url);

			return returnObject;
		}

		@Override
		protected void onPostExecute(JSONObject resultObj) {
			super.onPostExecute(resultObj);

			// A null response and one that carries an "error" key both count as failure, so
			// onDrawCardFailed must accept null.
			if (resultObj == null) {
				onDrawCardFailed(resultObj);
			}
			else if (resultObj.has("error")) {
				onDrawCardFailed(resultObj);
			}
			else {
				onDrawCardSuccess(resultObj);
			}
		}
	}

	/**
	 * 向后台请求用户已领取的活动或卡券
	 */
	private class OwnedCardsTask extends AsyncTask<String, String, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray ownedCardsArray = JsonUtil.readJsonArrayFromUrl(ownedCardsBaseUrl + getOwnCardsUrlParameters());
			return ownedCardsArray;
		}

		@Override
		protected void onPostExecute(JSONArray jsa) {
			super.onPostExecute(jsa);

			// Both branches reach the same callback, so subclasses receive null when the fetch
			// fails.
			if (jsa == null) {
				System.out.println("PickedCardsTask null");
				onFetchOwnedCards(null);
			}
			else {
				onFetchOwnedCards(jsa);
			}
		}
	}

}
